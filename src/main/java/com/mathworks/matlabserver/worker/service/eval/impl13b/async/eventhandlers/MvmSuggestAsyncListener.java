/*
 * Publishes non-empty typo suggestions to /eval/response/suggest when the current client uses
 * streaming eval, first flushing the registered coalescers so earlier buffered output precedes the
 * suggestion. Each published suggestion is also handed to the response aggregator, which defaults
 * to the null implementation.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregatorNullImpl;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmListener;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class MvmSuggestAsyncListener extends AbstractMvmEventHandler implements MvmListener<TypoSuggestionEvent> {

    private static final Logger logger = Logger.getLogger(MvmSuggestAsyncListener.class.getName());

    private final MessageService messageService;
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    /**
     * Supplies the null aggregator implementation when the caller gives none.
     */
    public MvmSuggestAsyncListener(final MessageService ms) {
        this(ms, new AsyncEvalResponseAggregatorNullImpl());
    }

    public MvmSuggestAsyncListener(final MessageService ms, AsyncEvalResponseAggregator evalResponseAggregator) {
        messageService = ms;
        this.evalResponseAggregator = evalResponseAggregator;

    }

    @Override
    public void mvmChanged(final TypoSuggestionEvent typoSuggestionEvent) {
        // Events arriving while the client is not streaming are dropped entirely, without flushing
        // observers.
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            if (typoSuggestionEvent != null) {
                String text = typoSuggestionEvent.getSuggestion();

                // isNotEmpty rejects both null and zero-length suggestions, so these publish
                // nothing and flush nothing.
                if (StringUtils.isNotEmpty(text)) {
                    // publish pending coalesced data first so ordering is preserved:
                    notifyObservers();
                    final String channel = "/eval/response/suggest";
                    logger.fine("Publishing TypoSuggestionEvent to channel " + channel + ": " + text);
                    messageService.publish(channel, text);
                    // The aggregator receives the same text and channel only after the publish
                    // call returns.
                    evalResponseAggregator.append(text, channel);
                }
            }
        }
    }
}
