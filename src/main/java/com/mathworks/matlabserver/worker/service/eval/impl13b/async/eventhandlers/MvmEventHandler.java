/*
 * Lets an event source register coalescers and flush them all before publishing its own output.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing.MvmEventCoalescer;

public interface MvmEventHandler {
    public void addObserver(final MvmEventCoalescer o);

    public void notifyObservers();
}
