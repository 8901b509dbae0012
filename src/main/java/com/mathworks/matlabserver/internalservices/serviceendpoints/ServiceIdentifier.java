package com.mathworks.matlabserver.internalservices.serviceendpoints;

/**
 * Names a service whose end point the service registry knows.
 */
public interface ServiceIdentifier {
    String name();
}
