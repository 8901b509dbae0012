/*
 * Buffers written character chunks and publishes them as one string on a channel, driven by two
 * timers on a single daemon scheduler thread. Each chunk restarts a short quiet-period timer, and
 * the first chunk into an empty buffer also starts a long timer, so a steady stream still goes out
 * about every maxDelay milliseconds. A timer that fires cancels the future it was given and calls
 * publishData, which drains the buffer under the lock. A chunk that pushes the buffer past
 * maxBufferSize skips the timers and publishes at once on the caller's thread.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing;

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
 * Implementation of MvmEventCoalescer that delays publishing signals up to a maximum amount of time
 * specified during objects construction. If no more signals arrive during a specified minimum amount
 * of time, the intermediate set of signals are published. Such signals can also be published prematurely
 * if the number of signals received within the maximum delay exceeds some threshold; this is used to
 * minimize the risk of the buffer from growing without bound.
 *
 */
public class MvmEventCoalescerScheduledExecutorServiceImpl implements MvmEventCoalescer {
    private static final Logger logger = Logger.getLogger(MvmEventCoalescerScheduledExecutorServiceImpl.class.getName());

    private final int minDelayInMillis;
    private final int maxDelayInMillis;
    private final int maxBufferSize;
    private final MessageService messageService;
    private final String channel;
    private final StringBuilder coalescedData;
    /**
     * Held around every read, append and reset of coalescedData, since chunks are appended on the
     * writing thread while publishes also run on the scheduler thread.
     */
    private final Object lock = new Object();
    /**
     * One daemon thread runs every timed publish, so timed publishes never overlap each other and
     * the thread does not keep the JVM alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new ThreadFactoryBuilder().setDaemon(true).setNameFormat("MvmEventCoalescer-%d").build());
    private Future<?> minDelayFuturePublish;
    private Future<?> maxDelayFuturePublish;
    private final AsyncEvalResponseAggregator evalResponseAggregator;

    public MvmEventCoalescerScheduledExecutorServiceImpl(final MessageService messageService,
                                                         final String channel,
                                                         final int minDelayInMillis,
                                                         final int maxDelayInMillis,
                                                         final int maxBufferSize) {
        this(messageService, channel, minDelayInMillis, maxDelayInMillis, maxBufferSize, new AsyncEvalResponseAggregatorNullImpl());
    }

    public MvmEventCoalescerScheduledExecutorServiceImpl(final MessageService messageService,
                                                         final String channel,
                                                         final int minDelayInMillis,
                                                         final int maxDelayInMillis,
                                                         final int maxBufferSize,
                                                         AsyncEvalResponseAggregator evalResponseAggregator) {
        logger.info("Creating coalescer with (minDelay,maxDelay,maxBufferSize) of (" + minDelayInMillis + "," + maxDelayInMillis + "," + maxBufferSize + ") on channel " + channel);
        this.messageService = messageService;
        this.channel = channel;
        this.minDelayInMillis = minDelayInMillis;
        this.maxDelayInMillis = maxDelayInMillis;
        this.maxBufferSize = maxBufferSize;
        this.coalescedData = new StringBuilder(maxBufferSize);
        // Both timer fields start as the same task, which is never scheduled, so the first chunk's
        // cancel calls have a non-null target.
        final Future<?> noOpFutureTask = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return null;
            }
        });
        this.minDelayFuturePublish = noOpFutureTask;
        this.maxDelayFuturePublish = noOpFutureTask;
        this.evalResponseAggregator = evalResponseAggregator;
    }

    @Override
    public void coalesceDataAndScheduleFuturePublish(final char[] data, final int off, final int len) {
        // The pending quiet-period publish is cancelled on every chunk, so a burst of chunks keeps
        // pushing it back.
        minDelayFuturePublish.cancel(false);
        // synchronized block to avoid race condition between buffer being appended at the same time
        // that a timer calls PublishData and the buffer being cleared all from different threads
        int oldBufferLength;
        synchronized (lock) {
            // The length before appending decides below whether this chunk starts a new batch (0)
            // or overflows the current one.
            oldBufferLength = coalescedData.length();
            coalescedData.append(data, off, len);
        }
        // Example with maxBufferSize 100: 90 buffered plus a 20-character chunk gives 110, so the
        // long timer is cancelled and all 110 characters are published now; a batch can exceed the
        // threshold by up to one chunk.
        if (oldBufferLength + len > maxBufferSize) {
            maxDelayFuturePublish.cancel(false);
            publishData();
        } else {
            if (oldBufferLength == 0) {
                // Only the first chunk of a batch starts the long timer; later chunks leave it
                // running so the batch still goes out within maxDelay of its start.
                maxDelayFuturePublish = schedulePublishWithDelayInMillis(maxDelayInMillis, minDelayFuturePublish);
            }
            // Example with 50 ms and 500 ms: a chunk at t=0 sets timers for 50 and 500; another at
            // t=30 moves the quiet timer to 80; if nothing follows, at 80 it cancels the 500 timer
            // and publishes both chunks.
            minDelayFuturePublish = schedulePublishWithDelayInMillis(minDelayInMillis, maxDelayFuturePublish);
        }
    }

    @Override
    public void publishData() {
        String dataToPublish;
        synchronized (lock) {
            // Copy and reset share one lock, so a chunk appended concurrently lands wholly in this
            // batch or the next.
            dataToPublish = coalescedData.toString();
            coalescedData.setLength(0);
        }
        // An empty buffer, as when a timer fires after an overflow publish or a clear, publishes
        // nothing.
        if (dataToPublish.length() > 0) {
            logger.fine("Publishing to channel " + channel + ": " + dataToPublish);
            messageService.publish(channel, dataToPublish);
            evalResponseAggregator.append(dataToPublish, channel);
        }
    }

    @Override
    public void clearData() {
        synchronized (lock) {
            coalescedData.setLength(0);
        }
    }

    private Future<?> schedulePublishWithDelayInMillis(final long delayInMillis, final Future<?> futureToCancel) {
        final Future<?> f = scheduler.schedule(new Runnable() {

            @Override
            public void run() {
                futureToCancel.cancel(false);
                publishData();
            }

        }, delayInMillis, TimeUnit.MILLISECONDS);
        return f;
    }
}
