package com.mathworks.matlabserver.worker.desktopservices;

/**
 * Keeps the breakpoints of edited files in step with MATLAB.
 */
public interface BreakpointSyncManager {

    void initialize();

    void synchronizeBreakpoints(Object file);
}
