/*
 * Publishes the name of the MVM's current input requester on the "/eval/response/iqminput" channel
 * whenever an input-request event carries a prompt different from the last one seen, and only for
 * clients using streaming eval. Observers registered through the inherited handler methods are
 * notified just before each publish. The last prompt starts as BASE_PROMPT, so a first event that
 * still reports BASE_PROMPT publishes nothing.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.logging.Logger;

/**
 * This class defines the callback when the MVM input prompt changes.
 * When the prompt differs from the previous one, it publishes the new prompt
 * to a designated message service channel.
 */
public class MvmIqmInputAsyncListener extends AbstractMvmEventHandler implements MvmListener<IqmInputRequestEvent> {
    private static final Logger logger = Logger.getLogger(MvmIqmInputAsyncListener.class.getName());

    private final MessageService messageService;
    /**
     * Volatile so that each write made in mvmChanged is visible to other threads that read it,
     * including callers of getPrevPromptValueAsString.
     */
    private volatile InputRequester prevPrompt = InputRequester.BASE_PROMPT;

    public MvmIqmInputAsyncListener(MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void mvmChanged(IqmInputRequestEvent event) {
        if (event != null) {
            InputRequester inputRequester = event.getPrompt();
            if (inputRequester != prevPrompt) {
                // The new prompt is recorded even when the client is not streaming, so a later
                // streaming event with that same prompt is not published.
                prevPrompt = inputRequester;
                if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
                    notifyObservers();
                    String text = inputRequester.name();
                    String channel = "/eval/response/iqminput";
                    logger.fine("Publishing IqmInputEvent to channel " + channel + ": " + text);
                    messageService.publish(channel, text);
                }
            }
        }
    }

    public String getPrevPromptValueAsString() {
        return prevPrompt.toString();
    }
}
