/*
 * Holds one resource that a clause element measures: whether it is a single resource or a group
 * taken as one, its name, and a rollup level that may be null, as when the clause helper is given
 * none.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;

/**
 * A resource, or a resource group taken as one resource, that a clause element measures.
 */
public class SlaResource implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum Type
    {
        RESOURCE, GROUPASRESOURCE
    }

    private final Type   type;
    private final String name;
    private final String rollupLevel;

    public SlaResource (Type type, String name, String rollupLevel)
    {
        this.type = type;
        this.name = name;
        this.rollupLevel = rollupLevel;
    }

    public Type getType ()
    {
        return type;
    }

    public String getName ()
    {
        return name;
    }

    public String getRollupLevel ()
    {
        return rollupLevel;
    }

    /**
     * Shows only the name, so a resource and a group with the same name look alike in lists.
     */
    public String toString ()
    {
        return name;
    }
}
