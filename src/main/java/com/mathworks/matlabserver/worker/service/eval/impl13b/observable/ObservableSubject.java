package com.mathworks.matlabserver.worker.service.eval.impl13b.observable;

import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output.OutputSink;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableSubject {

    private final List<OutputSink> observers;

    public ObservableSubject() {
        observers = new ArrayList<>();
    }

    /**
     * Adds an observer to the list of Observers. Duplicates are allowed.
     *
     * @param observer The observer
     */
    public void addObserver(final OutputSink observer) {
        observers.add(observer);
    }

    /**
     * Flushes every registered sink in the order it was added. A sink added twice is flushed
     * twice, and with no sinks nothing happens.
     */
    public void notifyObservers() {
        for (final OutputSink observer : observers) {
            observer.flush();
        }
    }
}
