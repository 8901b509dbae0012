package com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing;

/**
 * Receives chunks of text and decides when they are published on a channel.
 */
public interface MvmEventCoalescer {
    /**
     * If concerned about the passing of char[] directly between threads,
     * could copy each character
     */
    public void coalesceDataAndScheduleFuturePublish(char[] data, int off, int len);
    /**
     * Publishes whatever is buffered right now; an implementation that buffers nothing may do
     * nothing here.
     */
    public void publishData();
    public void clearData();
}
