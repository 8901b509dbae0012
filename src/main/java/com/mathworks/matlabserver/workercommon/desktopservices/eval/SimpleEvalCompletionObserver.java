/*
 * Completion observer that records an eval's output text and failure status and wakes waiting
 * threads by releasing up to two semaphores. Every accessor is synchronized, so values written in
 * completed are visible to the thread that reads them.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.util.concurrent.Semaphore;

public final class SimpleEvalCompletionObserver implements CompletionObserver {
    private String result;
    private boolean error;
    private boolean fired;

    private Semaphore firstMutex;
    private Semaphore secondMutex;

    public SimpleEvalCompletionObserver() {
        error = false;
        fired = false;
    }

    public synchronized void setFirstMutex(final Semaphore mutex) {
        firstMutex = mutex;
    }

    public synchronized void setSecondMutex(final Semaphore mutex) {
        secondMutex = mutex;
    }

    public synchronized boolean isFired() {
        return fired;
    }

    /**
     * A mutex must be set before this fires, or it is not released. A null result leaves the
     * previous result, which starts as null.
     */
    public synchronized void completed(final int status, final Object result) {
        fired = true;

        if (result != null) {
            this.result = result.toString();
        }

        error = isFailedStatus(status);

        if (firstMutex != null) {
            firstMutex.release();
        }

        if (secondMutex != null) {
            secondMutex.release();
        }
    }

    public synchronized String getResult() {
        return result;
    }

    public synchronized boolean isError() {
        return error;
    }

    /**
     * Any nonzero execution status counts as a failure.
     */
    private static synchronized boolean isFailedStatus(final int status) {
        return Matlab.getExecutionStatus(status) != 0;
    }
}
