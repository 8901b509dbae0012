/*
 * Waits on one submitted MVM eval from a pool thread, logs how it ended, then clears the current
 * client context and releases the semaphore the submitting caller waits on; the release sits in
 * finally, so a failed or interrupted eval still unblocks that caller.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.mvm.exec.FutureResult;

import java.util.concurrent.Semaphore;

class EvalCompletionTask implements Runnable {
    
    final FutureResult futureResult;
    final Semaphore semaphore;
    final AbstractMvmEvalBase owner;
    
    EvalCompletionTask(AbstractMvmEvalBase owner, FutureResult futureResult, Semaphore semaphore) {
        this.owner = owner;
        this.futureResult = futureResult;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        try {
            futureResult.get();
            AbstractMvmEvalBase.logger.info("Eval completed successfully");
        } catch (Exception mee) {
            AbstractMvmEvalBase.logger.warning("Error while waiting for eval to finish: " + mee);
        } finally {
            ClientContext.clearCurrentClientContext();
            semaphore.release();
        }
    }
}
