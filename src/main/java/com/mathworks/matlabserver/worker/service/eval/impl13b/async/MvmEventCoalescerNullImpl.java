package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregatorNullImpl;
import com.mathworks.messageservice.MessageService;

import java.util.logging.Logger;

/**
 * This class is a {@link MvmEventCoalescer} implementation that publishes data on the
 * output every time new data is provided. This class does not provide any buffering of data nor does it control the
 * subscription to MVM listener events.
 */
public class MvmEventCoalescerNullImpl implements MvmEventCoalescer {
    private static final Logger logger = Logger.getLogger(MvmEventCoalescerNullImpl.class.getName());
	
    /**
     * The {@link MessageService} which publishes the buffered data.
     */
    private final MessageService messageService;

    /**
     * The channel on which buffered data will be published.
     */
    private final String channel;

    /**
     * The {@link AsyncEvalResponseAggregator} to collect evaluations
     */
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    /**
     * Constructs a {@link MvmEventCoalescerNullImpl} instance.
     *
     * @param messageService
     *            The {@link MessageService} to publish the buffered data over.
     * @param channel
     *            The channel to which to publish buffered data.
     */
    public MvmEventCoalescerNullImpl(MessageService messageService, String channel) {
        this(messageService, channel, new AsyncEvalResponseAggregatorNullImpl());
    }

    /**
     * Constructs a {@link MvmEventCoalescerNullImpl} instance.
     *
     * @param messageService
     *            The {@link MessageService} to publish the buffered data over.
     * @param channel
     *            The channel to which to publish buffered data.
     * @param evalResponseAggregator
     *            The EvalResponseAggregator to collect evaluations
     */
    public MvmEventCoalescerNullImpl(MessageService messageService, String channel, AsyncEvalResponseAggregator evalResponseAggregator) {
        this.messageService = messageService;
        this.channel = channel;
        this.evalResponseAggregator = evalResponseAggregator;
    }

    /**
     * Publishes each chunk immediately, so publishData and clearData have nothing to act on. For
     * example, data "abcdef" with offset 2 and length 3 publishes "cde".
     */
    @Override
    public void coalesceDataAndScheduleFuturePublish(char[] data, int offset, int length) {
        // An offset or length outside the array throws IndexOutOfBoundsException before anything
        // is published.
        String dataToPublish = new String(data, offset, length);
        logger.fine("Publishing to channel " + channel + ": " + dataToPublish);
        messageService.publish(channel, dataToPublish);

        // Appended only after publishing, so the aggregator receives the same text tagged with
        // this channel.
        evalResponseAggregator.append(dataToPublish, channel);
    }

    @Override
    public void publishData() {
        // NO-OP
    }

    @Override
    public void clearData() {
        // NO-OP
    }
}
