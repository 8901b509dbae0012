/*
 * Screens requests before the delegate sees them. On both paths the payload must pass
 * DispatcherUtils.isValidRequest, and the unauthenticated path also requires every non-null
 * message to be exposed without authentication. Any rejection logs at SEVERE and returns a fault
 * with code "SecurityService.UserNotAuthorized" and message "Invalid message request", with no
 * uuid, and the delegate is not called. Unlike AuthenticatedDispatcher, this class never moves a
 * request to the other path.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import java.util.logging.Logger;

/**
 * Ensures that the submitted JsonRequestPayload is not null, contains a MessageContainerDO,
 * and that there are messages in the MessageContainer.
 */
public class ValidatingDispatcher implements Dispatcher {
    private final Logger logger = Logger.getLogger(ValidatingDispatcher.class.getName());

    private final Dispatcher delegate;

    public ValidatingDispatcher(Dispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload) {
        JsonResponsePayload responsePayload;
        if (DispatcherUtils.isValidRequest(requestPayload)) {
            // The authenticated path checks only the shape of the request here, not whether a user
            // is present.
            responsePayload = delegate.dispatchAuthenticated(requestPayload);
        } else {
            logger.severe("dispatchAuthenticated, request is not valid, Invalid message request");
            responsePayload = DispatcherUtils.faultResponse("SecurityService.UserNotAuthorized",
                    "Invalid message request");
        }

        return responsePayload;
    }

    @Override
    public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload) {
        JsonResponsePayload responsePayload;
        if (DispatcherUtils.isValidRequest(requestPayload)) {
            // For example, a container holding one public message and one message with no
            // ExposeClass annotation is rejected here, even though the first message alone would
            // pass.
            if (DispatcherUtils.hasOnlyUnauthenticatedMessages(requestPayload.getMessages())) {
                responsePayload = delegate.dispatchUnauthenticated(requestPayload);
            } else {
                logger.severe("dispatchUnauthenticated,  does not contain only unauthenticated messages, Invalid message request");
                responsePayload = DispatcherUtils.faultResponse("SecurityService.UserNotAuthorized",
                        "Invalid message request");
            }
        } else {
            logger.severe("dispatchUnauthenticated, request is not valid, Invalid message request");
            responsePayload = DispatcherUtils.faultResponse("SecurityService.UserNotAuthorized",
                    "Invalid message request");
        }
        return responsePayload;
    }
}
