/*
 * The action that CoalescingOutput schedules for each timer. When run, it cancels its paired timer
 * future without interrupting it, then flushes the coalescer's buffer.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output;

import java.util.concurrent.Future;

class FlushTask implements Runnable {
    final Future future;
    final CoalescingOutput coalescer;

    FlushTask(CoalescingOutput coalescer, Future future) {
        this.coalescer = coalescer;
        this.future = future;
    }
    
    @Override
    public void run() {
        // cancel indicated future
        future.cancel(false);
        // flush!
        coalescer.flush();
    }
    
}
