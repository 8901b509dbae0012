/*
 * Supplies a ResponseBuffer and an AsyncEvalUdcClient; implementations decide what each instance
 * does.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;

public interface EvalFactory {

ResponseBuffer getResponseBuffer();

AsyncEvalUdcClient getUdcClient();

}
