/*
 * Collects one search-delete's outcomes in the order they are added, plus a flag that tells
 * whether any of them failed.
 */
package com.caldazo.provision.core.agent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcomes of one search-delete, written in its response.
 */
public class SearchDeleteHolders
{
    private final List<SearchDeleteHolder> holders = new ArrayList<SearchDeleteHolder> ();
    private boolean failed = false;

    public void addSearchDeleteHolder (boolean succeeded, SearchDeleteHolder holder)
    {
        holders.add (holder);
        // The or-assignment keeps the flag set once any failure arrives; a later success never
        // clears it.
        failed |= !succeeded;
    }

    public List<SearchDeleteHolder> getHolders ()
    {
        return holders;
    }

    public boolean hasFailures ()
    {
        return failed;
    }
}
