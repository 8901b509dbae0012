/*
 * Buffers eval output and publishes it to one channel in batches, also appending each batch to the
 * ResponseBuffer. Every write reschedules a short idle timer. A write into an empty buffer also
 * starts a longer max-delay timer, and a write that takes the buffer past its size limit flushes
 * at once. Timers are FutureCancelTask instances on a single daemon scheduler thread, and all
 * buffer access goes through one lock.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.FutureCancelTask;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.messageservice.MessageService;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class OutputCoalescer implements EvalOutput
{

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(OutputCoalescer.class
            .getName());

    private final int minDelayMillis;
    private final int maxDelayMillis;
    private final int maxBufferSize;
    private final MessageService messageService;
    private final String channel;
    private final StringBuilder buffer;
    private final Object lock = new Object();
    private final ResponseBuffer responseBuffer;

    /**
     * A single thread, so scheduled tasks run one at a time.
     */
    private final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(1, new ThreadFactoryBuilder()
                    .setDaemon(true).setNameFormat("MvmEventCoalescer-%d")
                    .build());

    private Future idleFlush;
    private Future maxDelayFlush;

    public OutputCoalescer(MessageService messageService, String channel, int minDelayMillis, int maxDelayMillis, int maxBufferSize, ResponseBuffer respBuffer)
    {
        logger.info("Creating coalescer with (minDelay,maxDelay,maxBufferSize) of ("
                + minDelayMillis
                + ","
                + maxDelayMillis
                + ","
                + maxBufferSize + ") on channel " + channel);
        this.messageService = messageService;
        this.channel = channel;
        this.minDelayMillis = minDelayMillis;
        this.maxDelayMillis = maxDelayMillis;
        this.maxBufferSize = maxBufferSize;

        // The initial capacity equals the size limit, but the buffer can grow beyond it, since a
        // write is appended before the size check.
        buffer = new StringBuilder(maxBufferSize);

        // Both futures start as the same unrun FutureTask, so the first cancel calls in writeChars
        // have a target without null checks.
        FutureTask task = new FutureTask(new NoOpCallable(this));
        idleFlush = task;
        maxDelayFlush = task;
        this.responseBuffer = respBuffer;
    }

    @Override
    public void writeChars(char[] cbuf, int offset, int len)
    {
        // Cancels the pending idle timer without interrupting it; a timer that has already started
        // still runs.
        idleFlush.cancel(false);

        int previousSize;
        synchronized (lock)
        {
            previousSize = buffer.length();
            buffer.append(cbuf, offset, len);
        }

        // Compares the size before the write plus len against the limit. With maxBufferSize 1000,
        // 900 buffered characters plus a 150-character write gives 1050, so the buffer flushes now
        // instead of waiting for a timer.
        if (previousSize + len > maxBufferSize)
        {
            maxDelayFlush.cancel(false);
            flushBuffer();
        }
        else
        {
            // Only a write into an empty buffer starts the max-delay timer, so that timer counts
            // from the first write after a flush.
            if (previousSize == 0)
            {
                maxDelayFlush = scheduleFlush(maxDelayMillis, idleFlush);
            }
            // Every non-overflowing write reschedules the idle timer, passing the current
            // max-delay future as its previous future.
            idleFlush = scheduleFlush(minDelayMillis, maxDelayFlush);
        }
    }

    public void flushBuffer()
    {
        final String contents;

        // Published under the lock, so a flush that finds the buffer empty (such as the one before
        // the completion message) returns only once a timer's flush has gone out.
        synchronized (lock)
        {
            // Reads and empties the buffer under the lock, so a concurrent write goes into either
            // this batch or the next one.
            contents = buffer.toString();
            buffer.setLength(0);

            // An empty buffer publishes nothing, so a timer firing after the buffer was already
            // flushed sends no message.
            if (contents.length() > 0)
            {
                logger.fine("Publishing to channel " + channel + ": " + contents);
                this.messageService.publish(channel, contents);
                responseBuffer.append(contents, channel);
            }
        }
    }

    public void clearData()
    {
        synchronized (lock)
        {
            // Drops buffered text without publishing it; timers already scheduled stay pending and
            // find the buffer empty unless new writes arrive.
            buffer.setLength(0);
        }
    }

    private Future scheduleFlush(long delayMillis, Future previous)
    {
        return scheduler
                .schedule(new FutureCancelTask(this, previous), delayMillis,
                        TimeUnit.MILLISECONDS);
    }
}
