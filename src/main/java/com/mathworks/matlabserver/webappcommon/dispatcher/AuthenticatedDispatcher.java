/*
 * Guards the authenticated entry point by asking the SecurityService whether the current context
 * holds user info. If it does, the request goes to the delegate's authenticated path unchanged. If
 * it does not, the request moves to the delegate's unauthenticated path, but only when every
 * non-null message is exposed without requiring authentication. Otherwise a
 * "SecurityService.UserNotAuthorized" fault is returned and the delegate is never called. The
 * unauthenticated entry point passes straight through, leaving its checks to the delegate.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import java.util.logging.Logger;

/**
 * Verifies that the current context has a valid user.
 * If not, checks if the message provided only contains unauthenticated messages.
 *
 */
public class AuthenticatedDispatcher implements Dispatcher {
    private static final Logger logger = Logger.getLogger(AuthenticatedDispatcher.class.getName());

    private final Dispatcher delegate;
    public AuthenticatedDispatcher(Dispatcher delegate) {
        this.delegate = delegate;
    }
    @Override
    public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload requestPayload) {
        JsonResponsePayload responsePayload;
        if (isAuthorized()) {
            responsePayload = delegate.dispatchAuthenticated(requestPayload);

        } else {
            // User is not authenticated. Check if the message only
            // contains unauthenticated requests.
            if (DispatcherUtils.hasOnlyUnauthenticatedMessages(requestPayload.getMessages())) {
                logger.warning("Message contains only unauthenticated requests but is being sent to authenticated end point");
                // A request with no user is still served when all its messages are public, for
                // example one message whose ExposeClass has requiresAuthentication false. It goes
                // through the anonymous path, not as a user.
                responsePayload = delegate.dispatchUnauthenticated(requestPayload);
            } else {
                logger.severe("dispatchAuthenticated, request is not authorized, Invalid message request");
                // This fault has no uuid, because faultResponse passes null.
                responsePayload = DispatcherUtils.faultResponse("SecurityService.UserNotAuthorized",
                        "Invalid message request");
            }

        }

        return responsePayload;
    }

    @Override
    public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload requestPayload) {
        return delegate.dispatchUnauthenticated(requestPayload);
    }

    /**
     * Authorized here means only that user info is present in the current context. The
     * SecurityService is looked up from the registry on every call.
     */
    protected boolean isAuthorized() {
        SecurityService securityService =
                ServiceRegistryFactory.getServiceRegistry().getService(SecurityService.class);
        return securityService.getUserInfoFromCurrentContext() != null;

    }
}
