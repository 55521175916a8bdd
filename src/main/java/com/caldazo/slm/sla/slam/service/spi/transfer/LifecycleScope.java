/*
 * Lifecycles kept in an EnumSet plus a wildcard flag: contains is true for every lifecycle once
 * makeWildcard is called, otherwise only for added ones, so a new scope covers none.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * The lifecycles a query covers; a wildcard covers them all.
 */
public class LifecycleScope implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Set<Lifecycle> lifecycles = EnumSet.noneOf (Lifecycle.class);
    private boolean wildcard = false;

    public void add (Lifecycle lifecycle)
    {
        lifecycles.add (lifecycle);
    }

    /**
     * Cannot be undone; added lifecycles stay in the set but no longer affect contains or
     * toString.
     */
    public void makeWildcard ()
    {
        wildcard = true;
    }

    public boolean isWildcard ()
    {
        return wildcard;
    }

    public boolean contains (Lifecycle lifecycle)
    {
        return wildcard || lifecycles.contains (lifecycle);
    }

    public String toString ()
    {
        return wildcard ? "*" : lifecycles.toString ();
    }
}
