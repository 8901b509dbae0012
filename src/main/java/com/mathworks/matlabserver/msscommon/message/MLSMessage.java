package com.mathworks.matlabserver.msscommon.message;

/**
 * A request or response message carried in a MessageContainerDO.
 */
public interface MLSMessage {

    String getUuid();
}
