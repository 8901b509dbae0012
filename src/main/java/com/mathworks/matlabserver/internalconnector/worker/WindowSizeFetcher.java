/*
 * Runnable that EvalConnectorImpl passes to whenMatlabIdle: when run, it reads the command window
 * size into the shared one-slot array and releases the semaphore the eval thread is waiting on.
 */
package com.mathworks.matlabserver.internalconnector.worker;

import com.mathworks.jmi.MatlabMCR;

import java.util.concurrent.Semaphore;

class WindowSizeFetcher implements Runnable {

    final Object[ ] sizeHolder;
    final Semaphore semaphore;
    final EvalConnectorImpl owner;

    WindowSizeFetcher(EvalConnectorImpl owner, final Object[ ] sizeHolder, final Semaphore semaphore) {
        this.owner = owner;
        this.sizeHolder = sizeHolder;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        try {

            sizeHolder[0] = MatlabMCR.mtGet(0.0, "CommandWindowSize");

        } catch (Exception e) {

            sizeHolder[0] = null;

        } finally {
            // Released even on failure, so the waiting eval thread is not left blocked.
            semaphore.release();
        }
    }

}
