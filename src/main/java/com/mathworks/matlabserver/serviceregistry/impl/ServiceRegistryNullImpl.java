package com.mathworks.matlabserver.serviceregistry.impl;

import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceIdentifier;
import com.mathworks.matlabserver.serviceregistry.ServiceRegistry;

/**
 * A registry without services.
 */
public class ServiceRegistryNullImpl implements ServiceRegistry {

    @Override
    public String getServiceEndPoint(ServiceIdentifier serviceIdentifier) {
        return null;
    }
}
