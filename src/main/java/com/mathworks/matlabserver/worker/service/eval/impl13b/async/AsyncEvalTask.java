package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.messageservice.Message;
import com.mathworks.mvm.exec.MatlabEvalRequest;

/**
 * Handles the eval requests of an AsyncEvalService, with a hook before each eval is submitted and
 * one after it ends.
 */
public class AsyncEvalTask extends EvalSubscriber {

    public AsyncEvalTask(AsyncEvalService service, ResponseBuffer responseBuffer, AsyncEvalUdcClient asyncEvalUdcClient) {
        super(service, responseBuffer, asyncEvalUdcClient);
    }

    @Override
    public void handle(Message request) {
        onEvalStart();
        super.handle(request);
    }

    protected void onEvalStart() {
    }

    @Override
    protected void onEvalDone(String command, String status) {
        onEvalEnd(command, status);
    }

    /** Publishes what the eval buffered and its completion status. */
    protected void onEvalEnd(String evalId, String response) {
        super.onEvalDone(evalId, response);
    }

    protected MatlabEvalRequest createEvalRequest(String command) {
        return buildRequest(command);
    }
}
