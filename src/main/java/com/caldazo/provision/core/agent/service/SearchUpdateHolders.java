/*
 * Collects the outcomes of one search-update in a private list, appending each one in the order it
 * arrives.
 */
package com.caldazo.provision.core.agent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcomes of one search-update.
 */
public class SearchUpdateHolders
{
    private final List<SearchUpdateHolder> holders = new ArrayList<SearchUpdateHolder> ();

    public void addSearchUpdateHolder (boolean succeeded, SearchUpdateHolder holder)
    {
        holders.add (holder);
    }
}
