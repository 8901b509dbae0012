package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

/**
 * This interface represents a MVM event handler that can be observed by event coalescers,
 * which it notifies when new events arrive.
 */
public interface MvmEventHandler {
    /**
     * Registers a coalescer to be told, through notifyObservers, that an event arrived.
     */
    public void addObserver(MvmEventCoalescer mvmEventCoalescer);
    public void notifyObservers();
}
