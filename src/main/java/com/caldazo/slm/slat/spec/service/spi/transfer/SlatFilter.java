/*
 * Holds a growable list of FilterItems, and names the two criteria a template query can use:
 * entity key and name.
 */
package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A template query: filter items of which any one must match; none matches all templates.
 */
public class SlatFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum SlatFilterCriteria implements FilterCriterion
    {
        ENTITYKEY, NAME
    }

    private final List<FilterItem> filterItems = new ArrayList<FilterItem> ();

    public void addFilterItem (FilterItem item)
    {
        filterItems.add (item);
    }

    public List<FilterItem> getFilterItems ()
    {
        // Returns the live list, so a caller's changes to it change the filter.
        return filterItems;
    }
}
