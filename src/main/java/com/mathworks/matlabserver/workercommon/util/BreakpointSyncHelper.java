package com.mathworks.matlabserver.workercommon.util;

import com.mathworks.matlabserver.editorsync.EditorDataBootstrap;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;

import java.io.File;

/**
 * This class facilitates the synchronize breakpoints call
 */
public class BreakpointSyncHelper {

    /**
     * Call the BreakpointSyncManager's synchronize Breakpoints method
     * @param sessionFolder path of the folder whose breakpoints are synchronized
     */
    public void syncBreakpoints(String sessionFolder)
    {
        // Does nothing when no BreakpointSyncManager is registered.
        BreakpointSyncManager syncManager = ServiceRegistryFactory.getServiceRegistry().getService(BreakpointSyncManager.class);
        if (syncManager != null) {
            // A null sessionFolder makes the File constructor throw NullPointerException, but only
            // when a manager is registered.
            File wS = new File(sessionFolder);
            syncManager.synchronizeBreakpoints(wS);
        }
    }

    /**
     * This function is to initialize the BreakpointSyncManager class.
     */
    public void initBreakpointSync()
    {
        // Runs before the lookup and even when no manager is registered.
        EditorDataBootstrap.initialized();

        BreakpointSyncManager syncManager = ServiceRegistryFactory.getServiceRegistry().getService(BreakpointSyncManager.class);
        if(syncManager != null)
        {
            syncManager.initialize();
        }
    }
}
