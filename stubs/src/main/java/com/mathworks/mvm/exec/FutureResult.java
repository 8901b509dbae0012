// Stand-in for the host desktop's pending result of an interpreter request.
package com.mathworks.mvm.exec;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Completes when the host thread has run the request.
 */
public class FutureResult<V> implements Future<V> {

    final CompletableFuture<V> future = new CompletableFuture<V>();

    @Override
    public V get() throws InterruptedException, MvmExecutionException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw new MvmExecutionException(e.getCause());
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, MvmExecutionException, TimeoutException {
        try {
            return future.get(timeout, unit);
        } catch (ExecutionException e) {
            throw new MvmExecutionException(e.getCause());
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    /** Runs the task once the request has completed, at once when it already has. */
    public void runWhenDone(final Runnable task) {
        future.whenComplete((value, failure) -> task.run());
    }
}
