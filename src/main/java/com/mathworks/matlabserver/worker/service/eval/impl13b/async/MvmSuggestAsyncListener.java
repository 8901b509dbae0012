/*
 * Publishes each non-empty typo suggestion from the MVM on the "/eval/response/suggest" channel
 * when the current client uses streaming eval. Observers are notified first, and the same text is
 * then handed to a response aggregator for usage data. The one-argument constructor installs a
 * no-op aggregator, so nothing is collected unless an aggregator is passed in.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregatorNullImpl;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmListener;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * This class defines the callback when the MVM produces a typo suggestion.
 * It publishes the suggestion to a designated message service channel.
 */
public class MvmSuggestAsyncListener extends AbstractMvmEventHandler implements MvmListener<TypoSuggestionEvent> {
    private static final Logger logger = Logger.getLogger(MvmSuggestAsyncListener.class.getName());

    private final MessageService messageService;
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    public MvmSuggestAsyncListener(MessageService messageService) {
        this(messageService, new AsyncEvalResponseAggregatorNullImpl());
    }
    
    /**
     * The aggregator must accept "/eval/response/suggest"; AsyncEvalResponseAggregatorImpl keeps a
     * buffer for that channel and throws IllegalArgumentException for channels it has no buffer
     * for.
     */
    public MvmSuggestAsyncListener(MessageService messageService, AsyncEvalResponseAggregator evalResponseAggregator) {
        this.messageService = messageService;
        this.evalResponseAggregator = evalResponseAggregator;
    }

    @Override
    public void mvmChanged(TypoSuggestionEvent typoSuggestionEvent) {
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval() && typoSuggestionEvent != null) {
            String text = typoSuggestionEvent.getSuggestion();

            if (StringUtils.isNotEmpty(text)) {
                notifyObservers();
                String channel = "/eval/response/suggest";
                logger.fine("Publishing TypoSuggestionEvent to channel " + channel + ": " + text);
                messageService.publish(channel, text);
                // Runs after the publish, so if the aggregator throws, the suggestion has already
                // been sent to the client.
                evalResponseAggregator.append(text, channel);
            }
        }
    }
}
