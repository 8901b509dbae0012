/*
 * Keeps the coalescers to flush and, on notifyObservers, calls publishData on each in the order
 * added, so text they hold goes out before the subclass publishes its own event.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing.MvmEventCoalescer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMvmEventHandler implements MvmEventHandler {

    private final List<MvmEventCoalescer> observers = new ArrayList<>();

    @Override
    public void addObserver(final MvmEventCoalescer observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers() {
        for (final MvmEventCoalescer observer : observers) {
            observer.publishData();
        }
    }

}
