package com.caldazo.slm.sla.common.spi.transfer.filter;

/**
 * A criterion of a filter item, such as the customer name of an SLA.
 */
public interface FilterCriterion
{
}
