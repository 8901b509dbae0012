package com.mathworks.matlabserver.internalservices.usagedata;

/**
 * The components that record usage events.
 */
public enum UdcComponentId {
    FILE_SERVICE
}
