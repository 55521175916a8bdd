package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import java.io.Serializable;

/**
 * A KQI aggregation module: an aggregation function or a temporal window that adaptive rules
 * name.
 */
public class Module implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String  name;

    public Module (Integer id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public Integer getId ()
    {
        return id;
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
