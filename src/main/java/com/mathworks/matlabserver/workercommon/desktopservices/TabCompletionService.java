package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.TabCompletion;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * TabCompletionService class implements the com.mathworks.matlabserver.worker.desktopservices.TabCompletion interface.
 */
public final class TabCompletionService implements TabCompletion {
    private static final Logger logger = Logger.getLogger(TabCompletionService.class.getName());
    /**
     * The MCR handle is fetched once per instance, at construction.
     */
    final MatlabMCR mcr = MatlabFactory.getMCR();

    @Override
    public TabCompletionResponseMessageDO findAllTabCompletions(final TabCompletionRequestMessageDO tabCompletionRequest) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        final TabCompletionResponseMessageDO tabCompletionResponse = new TabCompletionResponseMessageDO();
        // The UUID and partial string are copied before the task is queued, so they are present
        // even when the wait times out.
        tabCompletionResponse.setUuid(tabCompletionRequest.getUuid());
        tabCompletionResponse.setPartialString(tabCompletionRequest.getPartialString());

        // Create a new semaphore with a single permit. Once that permit is taken, this thread blocks until the
        // tab completion task has run.
        Semaphore semaphore = new Semaphore(1);
        try {
            // take the only permit so that the wait below blocks until the task releases it
            semaphore.acquire();

            // The task runs when MATLAB is idle, not through feval. It receives both the response
            // to fill and the semaphore to release.
            mcr.whenMatlabIdle(new TabCompletionTask(this, tabCompletionRequest, tabCompletionResponse, semaphore));
            // when the task has run it releases the semaphore and the response is filled in
            if (!semaphore.tryAcquire(300, TimeUnit.SECONDS)) { // max wait of 5 minutes
                // The wait is fixed at 300 seconds rather than the worker's configured timeout.
                // After a timeout, a separate response holding only the UUID and partial string is
                // returned, because the queued task may still run and fill the original one later.
                logger.severe("Error: semaphore timeout");
                final TabCompletionResponseMessageDO timedOutResponse = new TabCompletionResponseMessageDO();
                timedOutResponse.setUuid(tabCompletionRequest.getUuid());
                timedOutResponse.setPartialString(tabCompletionRequest.getPartialString());
                return timedOutResponse;
            }
        } catch (Exception e) {
            // Exceptions are wrapped without being logged, unlike the other services.
            throw new IllegalStateException(e);
        } finally {
            if (semaphore.availablePermits() < 1) {
                // give back the permit that is still held
                semaphore.release();
            }
        }

        return tabCompletionResponse;
    }
}
