package com.mathworks.matlabserver.common.retrystrategies;

import java.util.concurrent.Callable;

/**
 * This is a generic class that take a strategy and an execution and
 * retry according to the strategy.
 * 
 */
public class RetryHandler {
    private final RetryStrategy strategy;

    public RetryHandler(RetryStrategy strategy) {
        this.strategy = strategy;
    }
    
    public <T> T execute(Callable<T> execution) throws Exception {
    	int tries = 0;
        // tries counts failures so far. shouldRetry is asked with 0 before the first call, so a
        // strategy that refuses 0 means the callable never runs.
        while (strategy.shouldRetry(tries)) {
            try {
                return execution.call();
            } catch (Exception e) {
                tries++;
                try {
                    strategy.sleepBetweenRetries(tries);
                } catch (InterruptedException e1) {
                	Thread.currentThread().interrupt();
                	throw e1;
                }
            }
        }
        // The last failure's exception is not rethrown. Only the failure count reaches the caller.
        throw new Exception("Execution failed after " + tries + " retries.");
    }
}
