package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output;

import java.util.concurrent.Callable;

/**
 * Does nothing. CoalescingOutput wraps it in a task that is never run, so both of its timers
 * can be cancelled before the first one is scheduled.
 */
class PlaceholderCall implements Callable {
    final CoalescingOutput owner;

    PlaceholderCall(final CoalescingOutput owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        return null;
    }
}
