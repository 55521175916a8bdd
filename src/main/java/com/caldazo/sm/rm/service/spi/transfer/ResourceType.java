package com.caldazo.sm.rm.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource type: what KQI models measure and clause elements hold, with the rollup levels its
 * resources can be grouped at.
 */
public class ResourceType implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String       name;
    private final List<String> rollupLevels;

    public ResourceType (String name, List<String> rollupLevels)
    {
        this.name = name;
        this.rollupLevels = new ArrayList<String> (rollupLevels);
    }

    public String getName ()
    {
        return name;
    }

    public List<String> getRollupLevels ()
    {
        return rollupLevels;
    }

    public String toString ()
    {
        return name;
    }
}
