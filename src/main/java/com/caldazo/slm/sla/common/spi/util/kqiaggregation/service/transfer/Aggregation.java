package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer;

import java.io.Serializable;

/**
 * A KQI aggregation that an Aggregator performs.
 */
public class Aggregation implements Serializable
{
    private static final long serialVersionUID = 1L;
}
