// Stand-in for the host desktop's object bridge (com.mathworks.jmi.mdt): runs work on the host
// thread, then hands its result to the Swing event thread.
package com.mathworks.jmi.mdt;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

public final class MatlabEventQueue {

    private MatlabEventQueue() {
    }

    /** On the host thread the work runs at once; elsewhere it is queued for the host thread. */
    public static <T> Future<T> invoke(final MatlabCallable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                T result = null;
                boolean completedNormally = false;
                try {
                    result = callable.call();
                    completedNormally = true;
                    return result;
                } finally {
                    final T edtResult = result;
                    final boolean edtCompletedNormally = completedNormally;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            callable.callOnEdt(edtResult, edtCompletedNormally);
                        }
                    });
                }
            }
        });
        if (NativeMatlab.nativeIsMatlabThread()) {
            task.run();
        } else {
            Matlab.whenMatlabIdle(task);
        }
        return task;
    }
}
