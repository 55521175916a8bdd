package com.caldazo.slm.sla.eval.kqiaggregation;

import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.om.kqi.KQIContent;

/**
 * Strategy pattern interface for aggregation components
 * 
 *  <br><b>IMPORTANT NOTE:
 *  <br>Any implementation of this interface must expect process(KQIContent) messages 
 *  for KQI data that forms part of a batch, which can comprise more than 1 file.
 *  <br>{@link #startOfKQIBatch()} is called when the first file of the batch is received, while {@link #endOfKQIBatch()}
 *  is called when the last file of the batch is received.
 * 
 * 
 */
public interface Aggregator extends CPHandler
    {
    /**
     * Sets up the aggregator and reports failure as KQIAggregationException. KQI data for one
     * batch may arrive as several files, each passed to process(KQIContent) between
     * startOfKQIBatch() and endOfKQIBatch(). An implementation must therefore keep batch-wide
     * state across those calls rather than treating each file as complete.
     */
    void initialise () throws KQIAggregationException;

    /**
     * begin performing aggregation on subscribers for the specified aggregation
     * @throws KQIAggregationException 
     */
    void registerAggregation (Aggregation aggregation) throws KQIAggregationException;

    /**
     * disable aggregation on matching subscribers
     * @param aggregation aggregation to disable
     * @throws KQIAggregationException 
     */
    void unregisterAggregation (Aggregation aggregation) throws KQIAggregationException;

    /**
     * process an incoming set of KQI data
     * @param content input data
     */
    void process (KQIContent content);

    /**
     * get an aggregated set of KQI data
     * @param aggregation aggregation to get the result for
     * @param kqiEvent KQI content the aggregate is requested for
     * @throws KQIAggregationException 
     * @return AggregationResult with value for the entire aggregation
     */
    AggregationResult getAggregate (Aggregation aggregation, KQIContent kqiEvent)
    throws KQIAggregationException;

    /**
     * called when the first file of a KQI batch is received
     * @throws KQIAggregationException 
     */
    void startOfKQIBatch () throws KQIAggregationException;

    /**
     * called when the last file of a KQI batch is received
     * @throws KQIAggregationException 
     */
    void endOfKQIBatch () throws KQIAggregationException;
    }
