/*
 * Holds what identifies one monitored KQI. Only code in its package can create it, as KQIManager
 * does on a match.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A monitored KQI: a KQI model on resources of a type, at a rollup level.
 */
public class KQI
{
    private final String modelName;

    private final String resourceTypeName;

    /**
     * Stored and returned as the same array, so changes made to it through getResourceNames() show
     * in this KQI.
     */
    private final String[] resourceNames;

    private final RollupLevel rollupLevel;

    KQI( String modelName, String resourceTypeName, String[] resourceNames, RollupLevel rollupLevel )
    {
        this.modelName = modelName;
        this.resourceTypeName = resourceTypeName;
        this.resourceNames = resourceNames;
        this.rollupLevel = rollupLevel;
    }

    public String getModelName()
    {
        return modelName;
    }

    public String getResourceTypeName()
    {
        return resourceTypeName;
    }

    public String[] getResourceNames()
    {
        return resourceNames;
    }

    public RollupLevel getRollupLevel()
    {
        return rollupLevel;
    }

    public String toString()
    {
        // For example, "Latency on Router [r1, r2]"; the rollup level is left out of the text.
        return modelName + " on " + resourceTypeName + " " + java.util.Arrays.toString( resourceNames );
    }
}
