/*
 * An EvalFactory whose getters return a new NullResponseBuffer and a new
 * AsyncEvalUdcClientNullImpl on every call, so no instance is shared between calls.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClientNullImpl;

public class NullEvalFactory implements EvalFactory {

@Override
public ResponseBuffer getResponseBuffer() {
return new NullResponseBuffer();
}

@Override
public AsyncEvalUdcClient getUdcClient() {
return new AsyncEvalUdcClientNullImpl();
}

}
