package com.caldazo.sm.rm.dom.type.support;

import java.io.Serializable;

/**
 * A rollup level of a resource type (Device, Site, Region, ...), the level of aggregation a
 * clause element is evaluated at.
 */
public class RollupLevel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    public RollupLevel (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public String toString ()
    {
        return name;
    }
}
