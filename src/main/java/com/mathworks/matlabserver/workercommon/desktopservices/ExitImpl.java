package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.worker.desktopservices.Exit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Logs to indicate a timed exit.
 * <p>
 * This can be injected with MATLAB version specific code to perform the actual exit.
 */
public final class ExitImpl implements Exit
{
    static final Logger logger = Logger.getLogger(Exit.class.getName());

    @Override
    public void exit()
    {
        logger.info("exit");
        // The exit task runs after a delay of 5 seconds.
        final Runnable exec = new ExitTask(this);
        // The thread factory ensures that no non-daemon thread holds up the exit process.
        final ExitThreadFactory threadFactory = new ExitThreadFactory(this);
        final ScheduledExecutorService scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor(threadFactory);
        scheduledExecutorService.schedule(exec, 5, TimeUnit.SECONDS);
    }

    /**
     * The implementation of this method is MATLAB version specific and is not provided by
     * workercommon.
     *
     * @see Exit#getMatlabRestartPid()
     */
    @Override
    public int getMatlabRestartPid()
    {
        return -1;
    }
}
