package com.caldazo.sm.rm.cache.spi;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A resource type as the client keeps it: its name, the resource types its resources are keyed by
 * and its rollup levels.
 */
public class CachedResourceType
{
    private final String name;

    private final String[] baseTypes;

    private final RollupLevel[] levels;

    public CachedResourceType( String name, String[] baseTypes, RollupLevel[] levels )
    {
        this.name = name;
        this.baseTypes = baseTypes;
        this.levels = levels;
    }

    public String getName()
    {
        return name;
    }

    public String[] getBaseTypes()
    {
        return baseTypes;
    }

    public RollupLevel[] getLevels()
    {
        return levels;
    }
}
