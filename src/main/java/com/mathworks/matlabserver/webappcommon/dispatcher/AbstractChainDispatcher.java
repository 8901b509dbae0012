/*
 * Turns a JSON request into a call on one of two abstract send hooks, then wraps the result, or
 * any exception, as a JSON response. Both public entry points go through dispatch, with a flag
 * that picks sendAsUser or sendAnonymous. Subclasses supply those hooks and reach the shared
 * MessageServiceChain through getMessageChain. The request uuid is copied onto a successful
 * response but not onto a fault response, because exceptionResponse builds its fault with a null
 * uuid.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractChainDispatcher implements Dispatcher {
    private static final Logger logger = Logger.getLogger(AbstractChainDispatcher.class.getName());

    private final MessageServiceChain messageChain;

    public AbstractChainDispatcher(MessageServiceChain messageChain) {
        this.messageChain = messageChain;
    }
    @Override
    public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload) {
        return dispatch(requestPayload, true);
    }

    @Override
    public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload) {
        return dispatch(requestPayload, false);
    }

    protected abstract MessageContainerDO sendAnonymous(MessageContainerDO streamlinedMessages);
    protected abstract MessageContainerDO sendAsUser(MessageContainerDO streamlinedMessages);

    protected MessageServiceChain getMessageChain() {
        return messageChain;
    }

    /**
     * Returns null when the chosen hook returns null. Any exception thrown by a hook becomes a
     * fault response: an MLSException keeps its own fault code, while any other exception gets
     * "GeneralServerFault".
     */
    protected JsonResponsePayload dispatch(JsonRequestPayload requestPayload, boolean authenticatedUser) {
        JsonResponsePayload responsePayload = null;
        // The uuid is echoed only on the success response built below; the fault response in the
        // catch block carries none.
        String uuid = requestPayload.getUuid();

        try {
            MessageContainerDO streamlinedResponse;
            if (authenticatedUser) {
                streamlinedResponse = sendAsUser(requestPayload.getMessages());

            } else {
                streamlinedResponse = sendAnonymous(requestPayload.getMessages());
            }

            if (streamlinedResponse != null) {
                responsePayload = DispatcherUtils.messageResponse(streamlinedResponse, uuid);
            }

        } catch (Exception e) {
            responsePayload = DispatcherUtils.exceptionResponse(e);

            // MLSException faults are returned without logging; only other exceptions are logged,
            // at SEVERE, as unexpected.
            if (!(e instanceof MLSException)) {
                logger.log(Level.SEVERE, "Unexpected error ", e);
            }
        }
        return responsePayload;
    }
}
