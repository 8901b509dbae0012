package com.mathworks.matlabserver.workercommon.desktopservices;

/**
 * <p>
 * Manage WorkerConfig settings
 * </p>
 * Holds the timeout in seconds for waiting on a MATLAB execution.
 */
public class WorkerConfig
{
    private int timeoutSeconds = 297;

    public int getExecutionTimeoutSeconds()
    {
        return timeoutSeconds;
    }

    public void setExecutionTimeoutSeconds(int timeout)
    {
        timeoutSeconds = timeout;
    }
}
