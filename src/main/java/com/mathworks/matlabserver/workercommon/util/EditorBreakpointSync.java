/*
 * Forwards breakpoint work to the BreakpointSyncManager held in the global service registry. Each
 * method fetches the manager by class and does nothing more with it when none is registered.
 */
package com.mathworks.matlabserver.workercommon.util;

import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.status.InitializationStatus;
import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.services.editordataservice.EditorDataServiceManager;

import java.io.File;

/**
 * Utility class for calling EditorDataServiceManager and BreakpointSyncManager methods.
 */
public class EditorBreakpointSync {

    public void synchronizeBreakpoints(final String filePath) {
        BreakpointSyncManager breakpointSyncManager = ServiceRegistryFactory.getServiceRegistry()
                .getService(BreakpointSyncManager.class);
        if (breakpointSyncManager != null) {
            breakpointSyncManager.synchronizeBreakpoints(new File(filePath));
        }
    }

    public void initializeEditorData() {
        // Editor data is initialized and the initialization status marked before the manager's own
        // initialize, which runs only if a manager has been registered.
        EditorDataServiceManager.getInstance().initialize();
        InitializationStatus.initialized();
        BreakpointSyncManager breakpointSyncManager = ServiceRegistryFactory.getServiceRegistry()
                .getService(BreakpointSyncManager.class);
        if (breakpointSyncManager != null) {
            breakpointSyncManager.initialize();
        }
    }
}
