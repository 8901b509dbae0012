package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregatorNullImpl;
import com.mathworks.messageservice.MessageService;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * This uses a ScheduledExecutorService and a StringBuilder to coalesce data to be published over
 * a provided MessageService to the indicated channel. These data are combined with respect to a
 * minimum and maximum time delay as well as a maximum buffer size, when publishing occurs. The minimum
 * and maximum delays are before publishing occurs, unless the maximum buffer size is exceeded, in
 * which case publishing occurs immediately.
 *
 * This is thread-safe.
 */
public class MvmEventCoalescerScheduledExecutorServiceImpl implements MvmEventCoalescer {
    private static final Logger logger = Logger.getLogger(MvmEventCoalescerScheduledExecutorServiceImpl.class.getName());

    private final int minDelayInMillis;
    private final int maxDelayInMillis;

    private final int maxBufferSize;

    private final MessageService messageService;
    private final String channel;
    private final StringBuilder coalescedData;
    private final Object lock = new Object();
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    /**
     * A single daemon thread runs every scheduled publish, so scheduled publishes never run at the
     * same time as each other, and the thread does not keep the JVM alive at shutdown.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(
            1,
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("MvmEventCoalescer-%d").build());

    /**
     * Each of these is replaced by every new schedule and always refers to the most recently
     * scheduled publish of its kind.
     */
    private Future<?> minDelayFuturePublish;
    private Future<?> maxDelayFuturePublish;


    /*
     * Uses a no-op response aggregator, so no response data is collected
     * for usage data.
     */
    public MvmEventCoalescerScheduledExecutorServiceImpl(MessageService messageService,
                                                         String channel,
                                                         int minDelayInMillis,
                                                         int maxDelayInMillis,
                                                         int maxBufferSize){
        this(messageService, channel, minDelayInMillis, maxDelayInMillis, maxBufferSize, new AsyncEvalResponseAggregatorNullImpl());
    }
    
    public MvmEventCoalescerScheduledExecutorServiceImpl(MessageService messageService,
                                                         String channel,
                                                         int minDelayInMillis,
                                                         int maxDelayInMillis,
                                                         int maxBufferSize,
                                                         AsyncEvalResponseAggregator evalResponseAggregator) {
        logger.info("Creating coalescer with (minDelay,maxDelay,maxBufferSize) of (" + minDelayInMillis +"," + maxDelayInMillis + "," + maxBufferSize + ") on channel " + channel);

        // Store parameters
        this.messageService = messageService;
        this.channel = channel;

        this.minDelayInMillis = minDelayInMillis;
        this.maxDelayInMillis = maxDelayInMillis;


        // The buffer starts with the maximum buffer size as its capacity.
        this.coalescedData = new StringBuilder(maxBufferSize);
        this.maxBufferSize = maxBufferSize;


        // Placeholder futures that do nothing, so the first cancel calls have
        // something to cancel.
        Future<?> defaultExecutorFuture = new FutureTask<>(new Callable<Object>() {
            public Object call() throws Exception {
                return null;
            }
        });

        this.minDelayFuturePublish   = defaultExecutorFuture;
        this.maxDelayFuturePublish   = defaultExecutorFuture;
        
        this.evalResponseAggregator = evalResponseAggregator;
    }

    /**
     * Appends len chars of data starting at off. Example with min 50 ms, max 500 ms and size 1000:
     * chars arriving every 20 ms keep pushing the min-delay publish back, but the max-delay
     * publish scheduled with the first chars still flushes at 500 ms.
     */
    public void coalesceDataAndScheduleFuturePublish(char[] data, int off, int len) {
        // Each new piece of data restarts the minimum delay.
        minDelayFuturePublish.cancel(false);

        int oldBufferLength;
        synchronized(lock){
            // The length before the append decides both the overflow check and whether this is the
            // first data since the last flush.
            oldBufferLength = coalescedData.length();
            coalescedData.append(data,off,len);
        }

        // IF the size of the buffer plus the incoming data would pass the buffer limit...
        if(oldBufferLength + len > maxBufferSize){
            maxDelayFuturePublish.cancel(false);
            publishData();
        }
        // Otherwise, schedule for publish. The max delay publish is only scheduled for
        // the first data in an empty buffer; whichever of the two publishes runs first
        // cancels the other.
        else {
            if(oldBufferLength == 0){
                this.maxDelayFuturePublish = schedulePublishWithDelayInMillis(maxDelayInMillis, minDelayFuturePublish);
            }
            // This min-delay publish cancels whichever max-delay publish is current: the one just
            // scheduled, or the one from the first data.
            this.minDelayFuturePublish = schedulePublishWithDelayInMillis(minDelayInMillis, maxDelayFuturePublish);
        }
    }

    /**
     * The buffer is swapped out under the lock and published outside it, so appending threads
     * never wait on the message service. An empty buffer publishes nothing, so the second of two
     * scheduled publishes after a flush does no work.
     */
    public void publishData(){
        String data;

        // Only need to obtain the coalescedData while in a synchronized block, since we are
        // publishing the returned String snapshot, not the actual StringBuilder object.
        synchronized (lock) {
            data = coalescedData.toString();
            coalescedData.setLength(0);
        }

        if(data.length() > 0){
            logger.fine("Publishing to channel " + channel + ": " + data);
            messageService.publish(channel, data);
            evalResponseAggregator.append(data, channel);
        }
    }
    
    /**
     * Drops pending data without publishing it. Publishes already scheduled still run, but send
     * nothing unless more data arrives first.
     */
    public void clearData(){
        synchronized(lock){
            coalescedData.setLength(0);
        }
    }

    /**
     * cancel(false) lets a publish that is already running finish instead of interrupting it.
     */
    private Future<?> schedulePublishWithDelayInMillis(long delayInMillis, final Future<?> futureToCancel){
        return scheduler.schedule(new Runnable() {
            public void run() {
                futureToCancel.cancel(false);
                publishData();
            }
        }, delayInMillis, TimeUnit.MILLISECONDS);
    }
}
