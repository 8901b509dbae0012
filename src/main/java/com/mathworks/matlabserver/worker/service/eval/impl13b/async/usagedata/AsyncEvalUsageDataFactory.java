package com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;

/*
 * Interface for an object that will act as a factory to produce instances of
 * the objects needed to collect async eval usage data.  This can be either a
 * null configuration, in which the classes constructed for usage data collection
 * no-op in all calls from their clients (i.e. null classes),
 * or a realistic configuration in which each of the classes do some real work.
 *
 */
public interface AsyncEvalUsageDataFactory {
    /**
     * Pass the same aggregator to the coalescer and the suggest listener so that their data end up
     * in one response string.
     */
    public AsyncEvalResponseAggregator createEvalResponseAggregator();
    public AsyncEvalUdcClient createUdcClient();
}
