package com.mathworks.matlabserver.common.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the executors of the server's background work. Their threads are daemon threads named
 * after the pool, e.g. "worker-session-service-1", so they never keep the process alive.
 */
public class ExecutorServiceUtil {

    /**
     * @param name name of the pool, which prefixes its thread names
     * @return a pool with one thread per processor
     */
    public static ExecutorService getFixedPoolExecutorService(final String name) {
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
