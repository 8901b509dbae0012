/*
 * Passes each written chunk straight through: the characters become a String that is published on
 * the configured channel and then handed to the response aggregator, so nothing is ever buffered.
 * Because no text is held back, publishData and clearData have nothing to act on and do nothing.
 * That lets callers that flush or clear before other events use this class in place of the
 * buffering coalescer.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregatorNullImpl;
import com.mathworks.messageservice.MessageService;

import java.util.logging.Logger;

/**
 * Implementation of MvmEventCoalescer that publishes signals immediately as they occur.
 *
 */
public class MvmEventCoalescerNullImpl implements MvmEventCoalescer {
    private static final Logger logger = Logger.getLogger(MvmEventCoalescerNullImpl.class.getName());

    private final MessageService messageService;
    private final String channel;
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    /**
     * Supplies the null aggregator implementation when the caller gives none.
     */
    public MvmEventCoalescerNullImpl(final MessageService messageService, final String channel) {
        this(messageService, channel, new AsyncEvalResponseAggregatorNullImpl());
    }

    public MvmEventCoalescerNullImpl(final MessageService messageService, final String channel, AsyncEvalResponseAggregator evalResponseAggregator) {
        this.messageService = messageService;
        this.channel = channel;
        this.evalResponseAggregator = evalResponseAggregator;
    }

    @Override
    public void coalesceDataAndScheduleFuturePublish(final char[] data, final int off, final int len) {
        // Only len characters starting at off are copied into the String, so later reuse of the
        // caller's array does not change what is published.
        String dataToPublish = new String(data, off, len);
        logger.fine("Publishing to channel " + channel + ": " + dataToPublish);
        messageService.publish(channel, dataToPublish);
        evalResponseAggregator.append(dataToPublish, channel);
    }

    @Override
    public void clearData() {
        // do nothing
    }

    @Override
    public void publishData() {
        // do nothing
    }
}
