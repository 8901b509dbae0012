package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.workercommon.servicelocator.ServiceHolder;

import java.util.logging.Level;

// Shuts down the evaluation service when the worker exits.
class ExitTask implements Runnable
{
    final ExitImpl exitImpl;

    ExitTask(final ExitImpl exitImpl)
    {
        this.exitImpl = exitImpl;
    }

    @Override
    public void run()
    {
        // Shut down the evaluation service.
        shutdownEvalService();
        warnExitNotInjected();
    }

    private void shutdownEvalService()
    {
        try
        {
            ServiceHolder.getInstance().shutdownEvalService();
        }
        catch (final Exception caught)
        {
            ExitImpl.logger.log(Level.SEVERE,
                                "Problem shutting down the Worker EvalService",
                                caught);
        }
    }

    /**
     * Logs that no MATLAB version specific exit has been injected.
     */
    private void warnExitNotInjected()
    {
        ExitImpl.logger.severe("workercommon ExitImpl method is empty, inject an ExitImpl for the MATLAB version of interest");
    }
}
