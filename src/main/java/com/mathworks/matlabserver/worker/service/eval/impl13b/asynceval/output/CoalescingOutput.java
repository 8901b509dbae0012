package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink.OutputBuffer;
import com.mathworks.messageservice.MessageService;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Write proxy which coalesces the writes to an internal buffer and periodically
 * flushes them to the front end client via a message service. The algorithm for
 * determining when to flush the buffer is:
 * 
 * <ul>
 *  <li> When insert occurs it:
 *   <ol>
 *    <li> Cancels min timer</li>
 *    <li> Appends the text</li>
 *    <li>If the buffer size before the insert plus inserted text size is > max buffer size
 *      <ol>
 *       <li> Cancels max timer</li>
 *       <li> Flushes text to the front end client</li>
 *      </ol>
 *    </li>
 *    <li>Else sets max timer if the buffer was empty, and restarts min timer</li>
 *   </ol>
 *  </li>
 *  <li> When a timer fires it cancels the future it was scheduled with and
 *       flushes the buffer</li>
 * </ul>
 */
public class CoalescingOutput implements OutputSink {
	
	private static final Logger logger = Logger.getLogger(CoalescingOutput.class.getName());
    
    private final int minDelay;
    private final int maxDelay;
    private final int maxBufferSize;
    private final MessageService messageService;
    private final String channel;
    private final StringBuilder buffer;
    private final Object lock = new Object();
    private final OutputBuffer aggregator;
    /**
     * One daemon thread runs all flush timers, so timed flushes never overlap each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(
            1, 
            new ThreadFactoryBuilder()
                .setDaemon(true) // don't keep process alive 
                .setNameFormat("MvmEventCoalescer-%d").build());
    private Future minDelayFuture;
    private Future maxDelayFuture;
    
    public CoalescingOutput(
            MessageService messageService,
            String channel,
            int minDelay,
            int maxDelay,
            int maxBufferSize,
            OutputBuffer aggregator) {
        logger.info("Creating coalescer with (minDelay,maxDelay,maxBufferSize) of " +
                "("+minDelay+","+maxDelay+","+maxBufferSize+") on channel " + channel);
        this.messageService = messageService;
        this.channel = channel;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.maxBufferSize = maxBufferSize;
        // This is only the initial capacity. The append happens before the size check, so the
        // buffer can grow past maxBufferSize.
        this.buffer = new StringBuilder(maxBufferSize);
        // A placeholder so both futures can be cancelled before any timer is scheduled; it is
        // never run.
        FutureTask noOp = new FutureTask(new PlaceholderCall(this));
        this.minDelayFuture = noOp;
        this.maxDelayFuture = noOp;
        this.aggregator = aggregator;
    }
    
    @Override
    public void write(char[] cbuf, int offset, int length) {
        // Cancel min future. If this Future has already been cancelled (ex.
        // by the maxFuture), it does nothing. If the future is in the middle
        // of running, we ignore it, since we will make sure to execute another.
        minDelayFuture.cancel(false);
        // Insert our text.
        int originalLength = 0;
        synchronized (lock) {
            // Example with maxBufferSize 100: 80 buffered plus 30 written gives 110, which is
            // flushed at once. A total of exactly 100 waits for a timer.
            originalLength = buffer.length();
            buffer.append(cbuf, offset, length);
        }
        // If we have exceeded max buffer length with this text, then
        // drain the buffer immediately.
        if ((originalLength + length) > maxBufferSize) {
            // Cancel max future
            maxDelayFuture.cancel(false);
            // Push buffer back to front end
            flush();
        // Otherwise, we have a choice to make. If our buffer was empty
        // before the insert, then we need to schedule an update and fire
        // it off on the maximum delay timer. If our buffer was non-zero,
        // we know that someone else has a date scheduled at the max threshold
        // but hasn't fired yet.
        } else {
            // If buffer was zero prior to append
            if (originalLength == 0) {
                // The max timer bounds latency. With minDelay 50 and maxDelay 500, writes every 20
                // ms keep restarting the min timer, yet a flush still happens 500 ms after the
                // first write.
                maxDelayFuture = scheduleFlush(maxDelay, minDelayFuture);
            }
            // Schedule the min future, which cancels the max future when it fires
            minDelayFuture = scheduleFlush(minDelay, maxDelayFuture);
        } 
    }

    @Override
    public void flush() {
        String text;
        synchronized (lock) {
            // Text is taken under the lock and published outside it, so writers are not blocked
            // while it is published.
            text = buffer.toString();
            buffer.setLength(0); 
        }
        // An empty buffer publishes nothing, so a timer firing after an earlier flush or clearData
        // is harmless.
        if (text.length() > 0) {
            logger.fine("Publishing to channel " + channel + ": " + text);
            messageService.publish(channel, text);
            aggregator.append(text, channel);
        }
    }
    
    @Override
    public void clearData() {
        synchronized (lock) {
            // Drops the buffered text without publishing it; any scheduled timers stay scheduled.
            buffer.setLength(0); 
        }
    }
    
    private Future scheduleFlush(long delay, Future future) {
        return scheduler.schedule(
                new FlushTask(this, future), 
                delay, 
                TimeUnit.MILLISECONDS);
    }
    

}
