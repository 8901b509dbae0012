/*
 * Tracks the current input prompt from MVM events and, when a streaming-eval client is connected,
 * tells clients about prompt changes. handleEvent maps an IQM input request to the prompt it
 * carries and a keystroke request to PAUSE, then stores it in currentPrompt. It can also flush the
 * output sinks registered through ObservableSubject, and it publishes the prompt name on the
 * iqminput channel. The two listeners are built once per notifier and handed out by the getters.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.observable;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.mde.cmdwin.KeystrokeRequestedEvent;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.FirableMvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.logging.Logger;

/**
 * Monitors IqmInputRequestEvent and KeystrokeRequestedEvent events, and publishes prompt
 * changes to the MessageService (for streams), notifying registered observers.
 */
public class InputPromptNotifier extends ObservableSubject {

    private static final Logger logger = Logger.getLogger(InputPromptNotifier.class.getName());
    private final MessageService messageService;
    private final IqmListener iqmListener;
    private final KeystrokeListener keystrokeListener;
    /**
     * Volatile because handleEvent writes it and getPromptText can read it on a different thread.
     */
    private volatile InputRequester currentPrompt;

    public InputPromptNotifier(final MessageService messageService) {
        // Starting at BASE means a first BASE request counts as a repeat and publishes nothing.
        this.currentPrompt = InputRequester.BASE_PROMPT;
        this.messageService = messageService;
        this.iqmListener = new IqmListener(this, this);
        this.keystrokeListener = new KeystrokeListener(this, this);
    }

    public void handleEvent(final FirableMvmEvent e, boolean notifyOutputSink) {
        if (e == null) {
            return;
        }

        final InputRequester prompt;

        if (e instanceof IqmInputRequestEvent) {
            prompt = ((IqmInputRequestEvent) e).getPrompt();
        } else if (e instanceof KeystrokeRequestedEvent) {
            // A keystroke request always implies the PAUSE prompt
            prompt = InputRequester.PAUSE_PROMPT;
        } else {
            logger.warning("Unexpected event type:" + e.getClass());
            return;
        }

        // Avoid repeat notifications for the same prompt, except for PAUSE
        if (prompt != currentPrompt || prompt == InputRequester.PAUSE_PROMPT) {
            // Prompts compare by reference, so BASE then BASE publishes once, while PAUSE then
            // PAUSE publishes twice. The stored prompt changes even when the client is not
            // streaming.
            currentPrompt = prompt;
            if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
                // Sinks are flushed before the prompt is published, and only when the caller
                // passes true.
                if (notifyOutputSink)
                    this.notifyObservers();
                final String promptText = prompt.name();
                final String channel = "/eval/response/iqminput";
                logger.fine("Publishing InputEvent to channel " + channel + ": " + promptText);
                messageService.publish(channel, promptText);
            }
        }
    }

    public String getPromptText() {
        return this.currentPrompt.toString();
    }

    public MvmListener getIqmListener() {
        return iqmListener;
    }

    public MvmListener getKeystrokeListener() {
        return keystrokeListener;
    }
}
