package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An abstract class that follows an observer-like pattern to notify EvalOutputs of events.
 * Notify causes the EvalOutput to flush its buffer.
 *
 */
public abstract class ObservableOutput
{
    /**
     * Holds EvalOutput instances, which notifyObservers casts back to EvalOutput.
     */
    private final List observers = new ArrayList();

    public ObservableOutput()
    {
    }

    public void addObserver(EvalOutput output)
    {
        this.observers.add(output);
    }

    /**
     * Flushes observers in the order they were added. An observer added twice is flushed twice.
     */
    public void notifyObservers()
    {
        Iterator it = this.observers.iterator();
        while (it.hasNext())
        {
            EvalOutput out = (EvalOutput) it.next();
            out.flushBuffer();
        }
    }
}
