/*
 * Forwards breakpoint synchronization for a file to a shared breakpoint message service, which is
 * fetched once and cached in a static field.
 */
package com.mathworks.matlabserver.worker.service.breakpointsync.impl;

import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.mde.editor.plugins.matlab.MatlabBreakpointMessageService;

import java.io.File;

public class MatlabBreakpointSync implements BreakpointSyncManager {

    private static volatile MatlabBreakpointMessageService messageService = null;

    @Override
    public void initialize() {
        getMessageService();
    }

    public void syncBreakpoints(File f) {
        getMessageService().synchronizeBreakpoints(f);
    }

    /**
     * Synchronized so that concurrent first calls fetch the instance only once; initialize calls
     * this just to fill the cache early.
     */
    private static synchronized MatlabBreakpointMessageService getMessageService() {
        if(messageService == null){
            messageService = MatlabBreakpointMessageService.getInstance();
        }
        return messageService;
    }

    @Override
    public void synchronizeBreakpoints(Object o) {
        // The argument must be a File, or the cast throws ClassCastException.
        syncBreakpoints((File) o);
    }
}
