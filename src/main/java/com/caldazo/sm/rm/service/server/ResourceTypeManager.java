/*
 * Server-side resource type session: at construction it makes a ResourceType for each "type" item
 * of the data file, from that item's name and rollup level list, and answers lookups by exact name
 * with a linear scan. ping always returns true.
 */
package com.caldazo.sm.rm.service.server;

import com.caldazo.service.util.DataFile;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;
import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource types, from the data file "resourcetypes".
 */
public class ResourceTypeManager implements ResourceTypeManagementLocal
{
    private static final long serialVersionUID = 1L;

    private final List<ResourceType> types = new ArrayList<ResourceType> ();

    public ResourceTypeManager (DataFile data)
    {
        // The keys are the item string with "name" or "rollupLevels" appended directly, with no
        // separator added.
        for (String type : data.items ("type"))
            types.add (new ResourceType (data.require (type + "name"), data.list (type + "rollupLevels")));
    }

    public boolean ping ()
    {
        return true;
    }

    public ResourceType getResourceType (String name)
    {
        for (ResourceType type : types)
        {
            // With duplicate names the first type read wins; an unknown name gives null.
            if (type.getName ().equals (name))
                return type;
        }
        return null;
    }
}
