package com.mathworks.matlabserver.serviceregistry;

import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceIdentifier;

/**
 * Knows the end points of the services a client may use.
 */
public interface ServiceRegistry {

    /**
     * @return the end point of the service, or null if the service has none
     */
    String getServiceEndPoint(ServiceIdentifier serviceIdentifier);
}
