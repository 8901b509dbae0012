package com.mathworks.matlabserver.internalservices.usagedata;

/**
 * The usage events that are recorded.
 */
public enum UdcEventType {
    FILE_CREATE,
    FILE_READ,
    FILE_OPEN,
    FILE_UPDATE,
    FILE_CLOSE,
    FILE_DELETE,
    FILE_MOVE
}
