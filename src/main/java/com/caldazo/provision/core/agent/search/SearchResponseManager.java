package com.caldazo.provision.core.agent.search;

import com.caldazo.provision.core.spi.Provisionable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the results of the searches whose id it holds (the search of a search-delete), in place
 * of writing them in the response.
 */
public class SearchResponseManager
{
    private final Map<String, List<Provisionable>> results = new HashMap<String, List<Provisionable>> ();

    public void hold (String searchId)
    {
        results.put (searchId, new ArrayList<Provisionable> ());
    }

    public boolean holds (String searchId)
    {
        return searchId != null && results.containsKey (searchId);
    }

    public void addResults (String searchId, List<Provisionable> found)
    {
        results.get (searchId).addAll (found);
    }

    /**
     * @return the results held under that id, which it no longer holds.
     */
    public List<Provisionable> release (String searchId)
    {
        List<Provisionable> found = results.remove (searchId);
        return (found == null) ? new ArrayList<Provisionable> () : found;
    }
}
