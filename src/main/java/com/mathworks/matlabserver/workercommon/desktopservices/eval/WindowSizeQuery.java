/*
 * Runnable that reads MATLAB's CommandWindowSize property and stores it in the first slot of a
 * caller-supplied array, writing null if the read fails. It always releases the semaphore so the
 * waiting caller can go on.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.MatlabMCR;

import java.util.concurrent.Semaphore;

class WindowSizeQuery implements Runnable {

    final Object[] result;
    final Semaphore semaphore;
    final SynchronousEval eval;

    WindowSizeQuery(SynchronousEval eval, Object[] windowSize,
                                    Semaphore semaphore) {
        this.eval = eval;
        this.result = windowSize;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        try {
            Object results = MatlabMCR.mtGet(0.0, "CommandWindowSize");
            result[0] = results;
        } catch (Exception ex) {
            result[0] = null;
        } finally {
            semaphore.release();
        }
    }
}
