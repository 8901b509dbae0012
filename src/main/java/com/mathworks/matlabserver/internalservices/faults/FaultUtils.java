package com.mathworks.matlabserver.internalservices.faults;

import java.util.concurrent.TimeoutException;

/**
 * Turns exceptions into the faults that go back to the client.
 */
public final class FaultUtils {

    public static final String GENERAL_SERVER_FAULT = "GeneralServerFault";

    private FaultUtils() {
    }

    /** A general fault with the given message. */
    public static MessageFaultDO create(String message) {
        return new MessageFaultDO(GENERAL_SERVER_FAULT, message);
    }

    /** The exception's own fault where it is an MLSException, else a general fault with its message. */
    public static MessageFaultDO create(Throwable t) {
        if (t instanceof MLSException) {
            return convert((MLSException) t);
        }
        return create(createResponse(t));
    }

    public static MessageFaultDO convert(MLSException e) {
        MessageFaultDO fault = e.getMessageFault();
        return fault != null ? fault : create(e.getMessage());
    }

    /** The text that stands in a response for the exception: its message, else its class name. */
    public static String createResponse(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }

    /** Whether the exception, or one of its causes, is a TimeoutException. */
    public static boolean isTimeoutException(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof TimeoutException) {
                return true;
            }
        }
        return false;
    }
}
