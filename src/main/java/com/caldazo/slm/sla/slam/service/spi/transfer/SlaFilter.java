package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An SLA query: the lifecycles, and filter items of which any one must match (all the criteria of
 * an item must match; a criterion with a null value matches anything). No item matches all.
 */
public class SlaFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum SlaFilterCriteria implements FilterCriterion
    {
        CUSTOMER_NAME, SLA_NAME, ENTITY_KEY, SLA_VERSION
    }

    private final LifecycleScope lifecycleScope;
    private final List<FilterItem> filterItems;

    public SlaFilter (LifecycleScope lifecycleScope)
    {
        this (lifecycleScope, null);
    }

    public SlaFilter (LifecycleScope lifecycleScope, List<FilterItem> filterItems)
    {
        this.lifecycleScope = lifecycleScope;
        this.filterItems = (filterItems == null) ? new ArrayList<FilterItem> () : new ArrayList<FilterItem> (filterItems);
    }

    public LifecycleScope getLifecycleScope ()
    {
        return lifecycleScope;
    }

    public List<FilterItem> getFilterItems ()
    {
        return filterItems;
    }

    public String toString ()
    {
        return "[lifecycles=" + lifecycleScope + ", items=" + filterItems + "]";
    }
}
