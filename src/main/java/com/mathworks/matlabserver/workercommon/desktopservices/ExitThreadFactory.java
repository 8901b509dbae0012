package com.mathworks.matlabserver.workercommon.desktopservices;

import java.util.concurrent.ThreadFactory;

// Creates the thread that runs the delayed exit task.
class ExitThreadFactory implements ThreadFactory
{
    final ExitImpl exitImpl;

    ExitThreadFactory(final ExitImpl exitImpl)
    {
        this.exitImpl = exitImpl;
    }

    // Creates a new thread to execute the "runnable" passed as argument.
    @Override
    public Thread newThread(final Runnable runnable)
    {
        final Thread newThread = new Thread(runnable);
        newThread.setName("exit impl");
        // A daemon thread does not keep the JVM alive.
        newThread.setDaemon(true);
        return newThread;
    }
}
