package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

/**
 * Dispatches a JSON request payload and returns the response payload. Dispatchers are chained,
 * each one handing the payload on to its delegate.
 */
public interface Dispatcher {

    /**
     * Dispatches messages sent to the secure end point, on behalf of the current user.
     */
    JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload);

    /**
     * Dispatches messages sent to the open end point; only messages exposed without
     * authentication are allowed there.
     */
    JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload);

    /**
     * Dispatches messages that arrive over an already established (Comet) connection.
     */
    default JsonResponsePayload dispatch(JsonRequestPayload requestPayload) {
        return dispatchAuthenticated(requestPayload);
    }
}
