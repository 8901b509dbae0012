package com.mathworks.matlabserver.connectorcommon.util;

/**
 * Runtime exception used to wrap any security exception thrown in creating or initializing a keystore.
 */
public class ConnectorRuntimeException extends RuntimeException {

    /**
     * The checked security exception is kept as the cause so callers can unwrap it.
     */
    public ConnectorRuntimeException(final Throwable cause) {
        super(cause);
    }
}
