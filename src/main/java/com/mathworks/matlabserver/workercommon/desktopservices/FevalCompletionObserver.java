/*
 * Collects the outcome of an asynchronous MATLAB feval and wakes the thread waiting for it.
 * completed marks an error when the execution status is nonzero, keeps any non-null result, and
 * then releases the semaphore given to the constructor. The caller therefore takes that
 * semaphore's permit before starting the feval and then waits to get it back. All fields are read
 * and written under one lock, because completed and the getters may run on different threads.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

public final class FevalCompletionObserver implements CompletionObserver {
    private static final Logger logger = Logger.getLogger(FevalCompletionObserver.class.getName());
    private Object result;
    private boolean error = false;
    private Semaphore semaphore;
    private Object lock = new Object();
    
    public FevalCompletionObserver(final Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    @Override
    public void completed(int status, Object result) {
        try {
            synchronized (lock) {
                error = hasFailed(status);
                if (result != null) {
                    this.result = result;
                }
            }
        } catch (Exception e) {
            synchronized (lock) {
                error = true;
            }
            logger.warning(e.getMessage());
        } finally {
            // Released in finally, so the waiting caller wakes even if reading the status throws.
            semaphore.release();
        }
    }
    
    private static boolean hasFailed(final int status) {
        return Matlab.getExecutionStatus(status) != 0;
    }

    public Object getResult() {
        Object obj = null;
        synchronized (lock) {
            obj = result;
        }
        return obj;
    }

    public String getResultAsString() {
        String str = null;
        synchronized (lock) {
            if (result != null) {
                    str = result.toString();
            }
        }
        return str;
    }

    public boolean isError() {
        boolean bool = false;
        synchronized (lock) {
            bool = error;
        }
        return bool;
    }

}
