/*
 * Declares the session calls that return the temporal window modules and the aggregation function
 * modules, each allowed to fail with a KQIAggregationException.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;

/**
 * The KQI aggregation session ("KQIAGG") as its clients see it.
 */
public interface KQIAggregationLocal extends Session
{
    Module[] getWindowTypeModules () throws KQIAggregationException;

    Module[] getAggregationFunctionModules () throws KQIAggregationException;
}
