/*
 * Keeps a list of coalescers registered through addObserver and, on notifyObservers, asks each of
 * them in registration order to publish whatever data it has buffered.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMvmEventHandler implements MvmEventHandler {

    private final List<MvmEventCoalescer> observers = new ArrayList<>();

    @Override
    public void addObserver(MvmEventCoalescer observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers() {
        for (MvmEventCoalescer observer : observers) {
            observer.publishData();
        }
    }
}
