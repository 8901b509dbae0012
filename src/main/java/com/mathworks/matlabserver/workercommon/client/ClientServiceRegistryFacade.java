package com.mathworks.matlabserver.workercommon.client;

import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.workercommon.client.services.ClientEditorService;

/**
 * Typed access to the client services that worker code calls directly.
 */
public interface ClientServiceRegistryFacade {

    UserManager getUserManager();

    ClientEditorService getEditorService();
}
