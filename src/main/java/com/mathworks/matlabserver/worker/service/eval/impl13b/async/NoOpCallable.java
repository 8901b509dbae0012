/*
 * A Callable returning null; its FutureTask is the initial, never-run value of the coalescer's two
 * pending-flush futures.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import java.util.concurrent.Callable;

class NoOpCallable implements Callable
{
    final OutputCoalescer owner;

    NoOpCallable(final OutputCoalescer owner)
    {
        this.owner = owner;
    }

    public Object call()
    {
        return null;
    }
}
