package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

/**
 * FigureCompletionObserver. This class is used for determining when the MatlabMCR.feval has finished.
 */
public final class FigureCompletionObserver implements CompletionObserver {
    private static final Logger logger = Logger.getLogger(FigureCompletionObserver.class.getName());

    /**
     * Stays null until completed receives a non-null value. A null value leaves it untouched.
     */
    private Object result;
    private boolean failed = false;
    /**
     * One observer serves one feval. completed releases this semaphore exactly once per call.
     */
    private Semaphore semaphore;
    /**
     * Guards result and failed, which completed writes on one thread while the waiting thread
     * reads them.
     */
    private Object lock = new Object();

    /**
     * Constructor.
     *
     * @param semaphore Object to signal when completed is called, so workerside can call feval.
     */
    public FigureCompletionObserver(final Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    /**
     * Called upon completion of matlabmcr.feval
     * @param id  unique id
     * @param value the result returned.
     */
    public void completed(final int id, final Object value) {
        try {
            synchronized (lock) {
                // failed is set before result. If the status lookup throws, failed becomes true
                // and result stays unset.
                failed = isExecutionFailed(id);
                if (value != null) {
                    result = value;
                }
            }
        } catch (Exception e) {
            // Logging the error message is all we can really do.
            synchronized (lock) {
                failed = true;
            }
            logger.warning(e.getMessage());
        } finally {
            // Release the semaphore so the waiting thread can continue.
            semaphore.release();
        }
    }

    /**
     * Returns the result.
     * @return The Object containing the results
     */
    public Object getResult() {
        // this is thread safe since every instance of this class is created
        // uniquely per call of MatlabMcr.feval. If the result has not been modified
        // yet this method will return null
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Gets the result as a string or null if result not set yet.
     * @return The String representation of result if it has been set yet,
     * otherwise null
     */
    public String getResultAsString() {
        // Returns null when nothing was set. Callers concatenating it into error text therefore
        // print "null".
        String resultString;
        synchronized (lock) {
            resultString = null;
            if (result != null) {
                resultString = result.toString();
            }
        }
        return resultString;
    }

    /**
     * Returns the failed state.
     * @return If the feval call failed, it returns true. If feval hasn't finished yet or status is successful
     * this returns false.
     */
    public boolean isError() {
        synchronized (lock) {
            return failed;
        }
    }

    // any execution status other than 0 counts as a failure
    private static boolean isExecutionFailed(final int id) {
        return Matlab.getExecutionStatus(id) != 0;
    }
}
