package com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClientNullImpl;

/*
 * Null implementation of the AsyncEvalUsageDataFactory.  This does nothing in
 * its method calls regarding usage data collection.
 */
public class AsyncEvalUsageDataFactoryNullImpl implements AsyncEvalUsageDataFactory {
    
    @Override
    public AsyncEvalResponseAggregator createEvalResponseAggregator() {
        // Returns a new no-op aggregator on each call. It holds no state, so whether callers share
        // it makes no difference.
        return new AsyncEvalResponseAggregatorNullImpl();
    }

    @Override
    public AsyncEvalUdcClient createUdcClient() {
        return new AsyncEvalUdcClientNullImpl();
    }
    
}
