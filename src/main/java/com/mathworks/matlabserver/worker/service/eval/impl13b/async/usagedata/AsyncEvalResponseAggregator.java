package com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata;

/*
 * Interface for an object that stores and aggregates the async eval responses
 * sent over the message service, so that they can be collected later for
 * logging.  After responses are collected, an eval response string is
 * created from them.
 */
public interface AsyncEvalResponseAggregator {
    public void append(String data, String outputChannel);
    /**
     * Returns the collected responses as one string. The implementation here also empties its
     * buffers.
     */
    public String createEvalResponseStringFromBuffers();
}
