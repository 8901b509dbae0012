package com.mathworks.matlabserver.workercommon.client.impl;

import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFacade;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.client.services.ClientEditorService;

/**
 * Looks each service up in the client service registry under its service id on every call, so it
 * sees services registered after it was made. A service not registered gives null.
 */
public class DefaultClientServiceRegistryFacade implements ClientServiceRegistryFacade {

    @Override
    public UserManager getUserManager() {
        return (UserManager) ClientServiceRegistryFactory.getClientServiceRegistry().getService(UserManager.SERVICE_ID);
    }

    @Override
    public ClientEditorService getEditorService() {
        return (ClientEditorService) ClientServiceRegistryFactory.getClientServiceRegistry()
                .getService(ClientEditorService.SERVICE_ID);
    }
}
