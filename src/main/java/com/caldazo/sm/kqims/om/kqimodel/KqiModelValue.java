/*
 * Holds a KQI model's name, description, resource type and unit, each set once in the constructor.
 * toString returns only the name.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.io.Serializable;

/**
 * A KQI model: a measure of a resource type, in a unit, that clauses name.
 */
public class KqiModelValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String       name;
    private final String       description;
    private final String       resourceType;
    /**
     * Read through extractUnit rather than a getter; CachedKQIModel exposes it again as getUnit.
     */
    private final KqiUnitTypes unit;

    public KqiModelValue (String name, String description, String resourceType, KqiUnitTypes unit)
    {
        this.name = name;
        this.description = description;
        this.resourceType = resourceType;
        this.unit = unit;
    }

    public String getName ()
    {
        return name;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getResourceType ()
    {
        return resourceType;
    }

    public KqiUnitTypes extractUnit ()
    {
        return unit;
    }

    public String toString ()
    {
        return name;
    }
}
