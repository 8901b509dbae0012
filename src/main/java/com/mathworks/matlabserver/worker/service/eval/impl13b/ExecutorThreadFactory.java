/*
 * Creates daemon threads, all named "abstract mvm eval", for the cached pool that waits on async
 * MVM evals, so pending waits do not stop the JVM from exiting.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import java.util.concurrent.ThreadFactory;

class ExecutorThreadFactory implements ThreadFactory {
    
    final AbstractMvmEvalBase owner;
    
    ExecutorThreadFactory(AbstractMvmEvalBase owner) {
        this.owner = owner;
    }
    
    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "abstract mvm eval");
        thread.setDaemon(true);
        
        return thread;
    }
}
