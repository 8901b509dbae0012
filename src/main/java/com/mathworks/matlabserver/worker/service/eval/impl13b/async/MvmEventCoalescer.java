package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

/**
 * An implementation owns its buffer between coalesceDataAndScheduleFuturePublish and publishData.
 * clearData discards what publishData would otherwise have sent.
 */
public interface MvmEventCoalescer {

    /**
     * Buffers the given character array information to eventually be published and schedules the future publish event. How
     * and when the publish actually occurs may be performed asynchronously and varies depending on the implementation.
     *
     * @param data The character array to be buffered.
     * @param offset the offset from the source array to start with.
     * @param length the number of chars to publish.
     */
    public void coalesceDataAndScheduleFuturePublish(char[] data, int offset, int length);

    /**
     * Immediately publishes the buffered data. The implementation may synchronously or asynchronously publish the data.
     */
    public void publishData();

    /**
     * Removes any buffered data which has not yet been published.
     */
    public void clearData();
}
