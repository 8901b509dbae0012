/*
 * Turns prompt-related engine events into prompt-name messages on the /eval/response/iqminput
 * channel. Two inner listeners, obtained from the getters, both forward into mvmChanged: IQM input
 * requests carry their own prompt and flush observers first, while keystroke requests map to the
 * pause prompt and do not flush. The last prompt seen is kept in a volatile field shared by those
 * callbacks and getPrevPromptValueAsString.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.mde.cmdwin.KeystrokeRequestedEvent;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.FirableMvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.logging.Logger;

/**
 * Publishes input prompt changes, triggered by IQM input requests and keystroke requests,
 * to the iqminput channel.
 */
public class MvmInputAsyncListener extends AbstractMvmEventHandler {
    private static final Logger logger = Logger.getLogger(MvmInputAsyncListener.class.getName());
    private final MessageService messageService;

    /**
     * Starts at the base prompt, so a first request for the base prompt publishes nothing.
     */
    private volatile InputRequester prevPrompt = InputRequester.BASE_PROMPT;

    private final MvmIqmInputAsyncListener iqmInputRequestEventListener;
    private final KeystrokeRequestedEventListener keystrokeRequestedEventListener;

    public MvmInputAsyncListener(MessageService ms) {
        messageService = ms;
        iqmInputRequestEventListener = new MvmIqmInputAsyncListener(this);
        keystrokeRequestedEventListener = new KeystrokeRequestedEventListener(this);
    }

    public void mvmChanged(final FirableMvmEvent event, final boolean notify) {
        if (event != null) {
            InputRequester inputRequester;
            if (event instanceof IqmInputRequestEvent) {
                inputRequester = ((IqmInputRequestEvent) event).getPrompt();
            } else if (event instanceof KeystrokeRequestedEvent) {
                inputRequester = InputRequester.PAUSE_PROMPT;
            } else {
                // Other event types are logged and dropped without touching prevPrompt.
                logger.warning("Unexpected event type:" + event.getClass());
                return;
            }

            // a pause prompt is published every time, other prompts only when they change
            if (inputRequester != prevPrompt || inputRequester == InputRequester.PAUSE_PROMPT) {
                // The prompt is recorded before the streaming check, so a change seen while the
                // client is not streaming is never published afterwards.
                prevPrompt = inputRequester;
                if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
                    // Only the IQM path passes notify as true, flushing coalesced output so it
                    // arrives before the prompt change.
                    if (notify) {
                        notifyObservers();
                    }
                    // The enum constant's name, such as PAUSE_PROMPT, is the whole message body.
                    String text = inputRequester.name();
                    final String channel = "/eval/response/iqminput";
                    logger.fine("Publishing InputEvent to channel " + channel + ": " + text);
                    messageService.publish(channel, text);
                }
            }
        }
    }

    /**
     * Uses toString rather than the name() used for the published message.
     */
    public String getPrevPromptValueAsString() {
        return prevPrompt.toString();
    }

    public MvmListener<IqmInputRequestEvent> getIqmInputRequestEventListener() {
        return iqmInputRequestEventListener;
    }

    public MvmListener<KeystrokeRequestedEvent> getKeystrokeRequestedEventListener() {
        return keystrokeRequestedEventListener;
    }

    /**
     * Forwards IQM input requests with notify set to true.
     */
    private class MvmIqmInputAsyncListener implements MvmListener<IqmInputRequestEvent> {
        MvmInputAsyncListener listener;

        public MvmIqmInputAsyncListener(MvmInputAsyncListener l) {
            listener = l;
        }

        @Override
        public void mvmChanged(final IqmInputRequestEvent event) {
            listener.mvmChanged(event, true);
        }
    }

    /**
     * Forwards keystroke requests with notify false, so pending coalesced output is not flushed
     * for them.
     */
    private class KeystrokeRequestedEventListener implements MvmListener<KeystrokeRequestedEvent> {
        MvmInputAsyncListener listener;

        public KeystrokeRequestedEventListener(MvmInputAsyncListener l) {
            listener = l;
        }

        @Override
        public void mvmChanged(final KeystrokeRequestedEvent event) {
            listener.mvmChanged(event, false);
        }
    }
}
