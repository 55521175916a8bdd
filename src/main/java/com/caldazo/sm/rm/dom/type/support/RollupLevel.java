package com.caldazo.sm.rm.dom.type.support;

import java.io.Serializable;

/**
 * A rollup level of a resource type: its id, its depth in the type's rollup tree (0 is the
 * resource itself), its display label and the levels that key it.
 */
public class RollupLevel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int id;

    private final int level;

    private final String displayLabel;

    private RollupLevel[] baseLevels = null;

    public RollupLevel( int id, int level, String displayLabel )
    {
        this.id = id;
        this.level = level;
        this.displayLabel = displayLabel;
    }

    public int getId()
    {
        return id;
    }

    public int getLevel()
    {
        return level;
    }

    public String getDisplayLabel()
    {
        return displayLabel;
    }

    /**
     * @return the level's name, its display label.
     */
    public String getName()
    {
        return displayLabel;
    }

    public String toString()
    {
        return displayLabel;
    }

    public RollupLevel[] getBaseLevels()
    {
        return baseLevels;
    }

    public void setBaseLevels( RollupLevel[] baseLevels )
    {
        this.baseLevels = baseLevels;
    }
}
