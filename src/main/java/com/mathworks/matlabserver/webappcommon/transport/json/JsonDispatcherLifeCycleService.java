package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import javax.servlet.http.HttpServletRequest;

/**
 * Hooks that JsonServlet calls around each dispatch.
 */
public interface JsonDispatcherLifeCycleService
{
    /**
     * Called before the request payload is dispatched; may change the payload.
     */
    void preDispatch(HttpServletRequest httpRequest, JsonRequestPayload requestPayload);

    /**
     * Called after dispatch with the response payload, which is null when no end point matched.
     */
    void postDispatch(HttpServletRequest httpRequest, JsonResponsePayload responsePayload);
}
