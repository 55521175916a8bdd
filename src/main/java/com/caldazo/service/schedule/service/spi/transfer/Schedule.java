/*
 * A named schedule with optional extra text and an ordered list of schedule elements; an id of -1
 * marks one that is not yet stored.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named schedule (peak, off-peak, ...): the times its elements cover. Rules of clauses name the
 * schedule they apply in.
 */
public class Schedule implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until an id is set; ScheduleList.stripIds sets it back to -1.
     */
    private long   id = -1;
    private String name;
    private String addInfo;
    private final List<ScheduleElement> elements = new ArrayList<ScheduleElement> ();

    public Schedule ()
    {
    }

    /**
     * Deep copy: each element goes through ScheduleElement's copy constructor, so changing the
     * copy's elements leaves the original alone.
     */
    public Schedule (Schedule copy)
    {
        id = copy.id;
        name = copy.name;
        addInfo = copy.addInfo;
        for (ScheduleElement element : copy.elements)
            elements.add (new ScheduleElement (element));
    }

    public long getId ()
    {
        return id;
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getAddInfo ()
    {
        return addInfo;
    }

    public void setAddInfo (String addInfo)
    {
        this.addInfo = addInfo;
    }

    public void addScheduleElement (ScheduleElement element)
    {
        elements.add (element);
    }

    public List<ScheduleElement> getScheduleElements ()
    {
        // The live list, not a copy.
        return elements;
    }

    public String toString ()
    {
        // Returns the name alone, or null when the schedule is unnamed.
        return name;
    }
}
