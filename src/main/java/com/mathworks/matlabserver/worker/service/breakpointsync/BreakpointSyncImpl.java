package com.mathworks.matlabserver.worker.service.breakpointsync;

import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.mde.editor.plugins.matlab.MatlabBreakpointMessageService;

import java.io.File;

/**
 * Service used to keep the breakpoints of a file synchronized through the MatlabBreakpointMessageService.
 */
public class BreakpointSyncImpl implements BreakpointSyncManager {

    /**
     * Shared by all instances and fetched once, on first use.
     */
    private static volatile MatlabBreakpointMessageService breakpointService = null;

    @Override
    public void initialize() {
        // The breakpoint message service is created lazily, so fetch it here.
        getBreakpointService();
    }

    public void syncBreakpointFile(File filename) {
        getBreakpointService().synchronizeBreakpoints(filename);
    }

    /**
     * Synchronized so concurrent first calls fetch the instance only once. A null result is
     * fetched again on the next call.
     */
    private static synchronized MatlabBreakpointMessageService getBreakpointService() {
        if (breakpointService == null) {
            breakpointService = MatlabBreakpointMessageService.getInstance();
        }
        return breakpointService;
    }

    @Override
    public void synchronizeBreakpoints(Object filename) {
        // The argument must be a File or null, or the cast throws ClassCastException.
        syncBreakpointFile((File)filename);
    }

}
