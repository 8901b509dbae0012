/*
 * A Runnable that, when run, cancels the held future without interrupting it if it is already
 * running, then has the owning OutputCoalescer flush its buffer.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.OutputCoalescer;

import java.util.concurrent.Future;

public class FutureCancelTask implements Runnable {
    final Future future;
    final OutputCoalescer owner;

    public FutureCancelTask(OutputCoalescer owner, Future future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void run() {
        future.cancel(false);
        owner.flushBuffer();
    }

}
