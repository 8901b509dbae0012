package com.mathworks.matlabserver.worker.desktopservices;

/**
 * Ends the MATLAB session.
 */
public interface Exit {

    void exit();

    /** The process id of the MATLAB that replaces this one after a restart, or -1 when none. */
    int getMatlabRestartPid();
}
