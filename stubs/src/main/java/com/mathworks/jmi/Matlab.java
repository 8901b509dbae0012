// Stand-in for the host desktop's interpreter bridge (com.mathworks.jmi.Matlab): one host thread
// runs every eval, feval and queued runnable. Only the members jcp calls are here.
package com.mathworks.jmi;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Matlab {

    private static volatile Thread hostThread;

    private static final ExecutorService host = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "host");
            thread.setDaemon(true);
            hostThread = thread;
            return thread;
        }
    });

    static boolean isHostThread() {
        return Thread.currentThread() == hostThread;
    }

    /** Runs the command on the host thread and waits for it. */
    public static void mtEval(final String command) throws Exception {
        onHostThread(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /** Runs the function on the host thread and waits; the stand-in computes no result (null). */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        return onHostThread(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /** Queues the runnable for the host thread. */
    public static void whenMatlabIdle(Runnable runnable) {
        host.execute(runnable);
    }

    private static Object onHostThread(Callable<Object> work) throws Exception {
        if (isHostThread()) {
            return work.call();
        }
        try {
            return host.submit(work).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }
}
