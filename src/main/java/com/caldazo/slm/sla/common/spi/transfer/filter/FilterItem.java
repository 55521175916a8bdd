/*
 * Collects filter criteria with the values they must match, in a map that keeps insertion order,
 * so toString and callers walking the criteria see them as added.
 */
package com.caldazo.slm.sla.common.spi.transfer.filter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Criteria and their values, all of which must match.
 */
public class FilterItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Map<FilterCriterion, Object> criteria = new LinkedHashMap<FilterCriterion, Object> ();

    public FilterItem ()
    {
    }

    public FilterItem (Map<FilterCriterion, Object> criteria)
    {
        this.criteria.putAll (criteria);
    }

    /**
     * Adding a criterion again replaces its earlier value; it does not add a second condition.
     */
    public void addFilteringCriteria (FilterCriterion criterion, Object value)
    {
        criteria.put (criterion, value);
    }

    public Map<FilterCriterion, Object> getFilteringCriteria ()
    {
        // Returns the live map, so changes made through it alter this item.
        return criteria;
    }

    public String toString ()
    {
        return criteria.toString ();
    }
}
