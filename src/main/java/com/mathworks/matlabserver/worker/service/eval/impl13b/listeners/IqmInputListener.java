/*
 * Listens for MVM input-request events and publishes the name of a newly seen prompt to
 * streaming-eval clients. mvmChanged casts each event to IqmInputRequestEvent and passes it to
 * onInputRequest. onInputRequest ignores null events and repeats of the last prompt. When the
 * prompt changes and the current client context uses streaming eval, observers inherited from
 * ObservableOutput are notified first, and then the prompt name is sent to the iqminput response
 * channel.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.ObservableOutput;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.logging.Logger;

public class IqmInputListener extends ObservableOutput implements MvmListener {
    private static final Logger logger = Logger.getLogger(IqmInputListener.class.getName());

    private final MessageService messageService;

    // Volatile to avoid multiple threads keeping their own private local copy of lastPrompt. It doesn't need to be synchronized
    // because it only needs to track which InputRequester is last processed by the onInputRequest method.
    private volatile InputRequester lastPrompt = InputRequester.BASE_PROMPT;


    public IqmInputListener(MessageService messageService) {
        this.messageService = messageService;
    }


    public void onInputRequest(IqmInputRequestEvent event) {
        if (event != null) {
            InputRequester prompt = event.getPrompt();
            // The comparison is by reference against lastPrompt, which starts as BASE_PROMPT, so a
            // first event carrying BASE_PROMPT publishes nothing.
            if (prompt != lastPrompt) {
                lastPrompt = prompt;

                ClientContextInfo clientContext = ClientContext.getCurrentClientContext();
                // lastPrompt is updated even when the client is not streaming, so a change seen
                // then is never published later.
                if (clientContext.isClientUsingStreamingEval()) {
                    super.notifyObservers();
                    String message = prompt.name();
                    String channel = "/eval/response/iqminput";
                    logger.fine("Publishing IqmInputEvent to channel " + channel + ": " + message);
                    messageService.publish(channel, message);
                }
            }
        }
    }

    public String getLastPrompt() {
        return lastPrompt.toString();
    }

    @Override
    public void mvmChanged(MvmEvent e) {
        onInputRequest((IqmInputRequestEvent)e);
    }
}
