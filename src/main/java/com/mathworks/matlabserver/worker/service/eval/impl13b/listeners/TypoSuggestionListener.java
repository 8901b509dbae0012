/*
 * Forwards typo-correction suggestions from MVM events to a client that uses streaming eval.
 * mvmChanged casts each event and passes it to onTypoSuggestion. That method checks the current
 * client context, flushes the observers' buffered output, then publishes the suggestion on a fixed
 * channel and appends it to the response buffer given at construction.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.ObservableOutput;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class TypoSuggestionListener extends ObservableOutput implements MvmListener {
    private static final Logger logger = Logger.getLogger(TypoSuggestionListener.class.getName());

    private final MessageService messageService;
    private final ResponseBuffer responseBuffer;

    public TypoSuggestionListener(MessageService messageService, ResponseBuffer responseBuffer) {
        this.messageService = messageService;
        this.responseBuffer = responseBuffer;
    }

    /**
     * Publishes only during streaming eval. A null event or an empty suggestion is dropped without
     * flushing observers.
     */
    public void onTypoSuggestion(TypoSuggestionEvent event) {
        // The context is read before the null check, so it is fetched even for a null event.
        ClientContextInfo clientContext = ClientContext.getCurrentClientContext();
        if (clientContext.isClientUsingStreamingEval()) {
            if (event != null) {
                String message = event.getSuggestion();
                if (StringUtils.isNotEmpty(message)) {
                    // Observers publish their buffered output first, so the client receives
                    // earlier output before the suggestion.
                    super.notifyObservers();
                    // Same value as AsyncEvalChannelUtils.SUGGEST_CHANNEL.
                    String channel = "/eval/response/suggest";
                    logger.fine("Publishing TypoSuggestionEvent to channel " + channel + ": " + message);
                    messageService.publish(channel, message);
                    // Also recorded in the response buffer, tagged with the channel it was
                    // published on.
                    responseBuffer.append(message, channel);
                }
            }
        }
    }

    @Override
    public void mvmChanged(MvmEvent e) {
        // Any event other than a TypoSuggestionEvent fails this cast with ClassCastException; a
        // null event passes the cast and is dropped by onTypoSuggestion.
        onTypoSuggestion((TypoSuggestionEvent) e);
    }
}
