/*
 * Holds the whole query result and hands it out in pages of at most count values, moving a cursor
 * forward. Once the values run out, each call returns an empty page, which ends reading. After
 * release, getNext fails.
 */
package com.caldazo.service.transfer;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A query result taken at query time: it travels to the client with its values and pages through
 * them there.
 */
public class EntityValueListIterator implements EntityValueIterator, Serializable
{
    private static final long serialVersionUID = 1L;

    private List<EntityValue> values;
    private int               position = 0;

    public EntityValueListIterator (List<? extends EntityValue> values)
    {
        // The copy keeps later changes to the caller's list out of the pages.
        this.values = new ArrayList<EntityValue> (values);
    }

    public synchronized EntityValue[] getNext (int count) throws OMException
    {
        if (values == null)
            throw new OMException ("The iterator has been released");
        if (count < 0)
            throw new OMException ("Illegal page size: " + count);
        // Example: with 5 values, position 3 and count 4, end is min(5, 7) = 5, so the page holds
        // the values at 3 and 4.
        int end = Math.min (values.size (), position + count);
        EntityValue[] page = values.subList (position, end).toArray (new EntityValue[end - position]);
        position = end;
        return page;
    }

    public synchronized void release ()
    {
        values = null;
    }
}
