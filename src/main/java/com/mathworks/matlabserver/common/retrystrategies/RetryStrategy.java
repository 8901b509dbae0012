package com.mathworks.matlabserver.common.retrystrategies;

/**
 * Decides whether an execution is tried again and how long to wait before it is.
 */
public interface RetryStrategy {

    /**
     * @param tries the number of failed tries so far
     */
    boolean shouldRetry(int tries);

    void sleepBetweenRetries(int tries) throws InterruptedException;
}
