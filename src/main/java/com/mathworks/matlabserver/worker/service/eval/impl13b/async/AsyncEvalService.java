package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.messageservice.MessageService;

/**
 * A streaming eval session whose eval requests are handled by the task that createEvalTask makes.
 * It is its own eval context: the prompt type is the last prompt the session's input listener saw.
 */
public abstract class AsyncEvalService extends AsyncEvalSession {

    public final AsyncEvalService evalContext = this;

    public AsyncEvalService(MessageService messageService) {
        super(messageService);
    }

    /**
     * Called from the session's constructor, before the fields of a subclass are set.
     */
    protected abstract AsyncEvalTask createEvalTask(ResponseBuffer responseBuffer, AsyncEvalUdcClient asyncEvalUdcClient);

    @Override
    protected EvalSubscriber createSubscriber(ResponseBuffer responseBuffer, AsyncEvalUdcClient asyncEvalUdcClient) {
        return createEvalTask(responseBuffer, asyncEvalUdcClient);
    }

    /** The name of the last prompt, such as "BASE_PROMPT" or "INCOMPLETE_BLOCK_PROMPT". */
    public String getPromptType() {
        return inputListener.getLastPrompt();
    }

    public void shutdown() {
        removeListeners();
    }
}
