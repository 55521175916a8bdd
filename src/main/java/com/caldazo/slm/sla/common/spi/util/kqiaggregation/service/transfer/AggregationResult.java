package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer;

import java.io.Serializable;

/**
 * The value of a KQI aggregation over its whole extent.
 */
public class AggregationResult implements Serializable
{
    private static final long serialVersionUID = 1L;
}
