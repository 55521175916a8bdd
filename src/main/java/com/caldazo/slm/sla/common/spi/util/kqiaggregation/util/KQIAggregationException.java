package com.caldazo.slm.sla.common.spi.util.kqiaggregation.util;

/**
 * A KQI aggregation request that cannot be answered.
 */
public class KQIAggregationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public KQIAggregationException (String message)
    {
        super (message);
    }

    public KQIAggregationException (Throwable cause)
    {
        super (cause);
    }
}
