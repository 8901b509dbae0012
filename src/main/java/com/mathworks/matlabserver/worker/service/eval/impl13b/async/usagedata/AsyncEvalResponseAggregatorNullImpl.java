package com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata;

/*
 * No-op aggregator used when usage data collection is disabled.  It can be
 * put in place of a real aggregator to signify without null checking that
 * no usage data collection occurs.
 */
public class AsyncEvalResponseAggregatorNullImpl implements AsyncEvalResponseAggregator {

    /**
     * Data is discarded for every channel. Unknown channels are accepted here, where the real
     * aggregator throws.
     */
    @Override
    public void append(String data, String outputChannel) {        
        // Do nothing
    }

    @Override
    public String createEvalResponseStringFromBuffers() {
        return "";
    }
    
}
