/*
 * Before forwarding to the delegate, hands the request's compute token and its message container
 * to MessageContainerUtil.addComputeToken, on both the authenticated and unauthenticated paths.
 * The same payload object is then passed on to the delegate. A null payload, or a payload with no
 * compute token, skips that step, and the delegate is still called with the payload as received.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.message.MessageContainerUtil;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Adds the Compute Token to the MessageContainerDO, then calls the delegate.
 */
public class ComputeTokenDispatcher implements Dispatcher {
    private final Dispatcher delegate;
    public ComputeTokenDispatcher(Dispatcher delegate){
        this.delegate = delegate;
    }

    @Override
    public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload) {
        applyComputeToken(requestPayload);
        return delegate.dispatchAuthenticated(requestPayload);
    }

    @Override
    public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload) {
        applyComputeToken(requestPayload);
        return delegate.dispatchUnauthenticated(requestPayload);
    }

    protected void applyComputeToken(JsonRequestPayload requestPayload) {
        if (requestPayload != null) {
            MessageContainerDO messageContainer = requestPayload.getMessages();
            ComputeTokenDO computeTokenDO = requestPayload.getComputeToken();
            if (computeTokenDO != null) {
                MessageContainerUtil.addComputeToken(messageContainer, computeTokenDO);
            }
        }

    }
}
