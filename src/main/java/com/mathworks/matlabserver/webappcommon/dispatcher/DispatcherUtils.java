/*
 * Static helpers shared by the dispatchers. They look up the current user token, check that a
 * request carries messages, decide whether every message may be sent without authentication, and
 * build JSON responses. Responses take two shapes: a message response carrying the result
 * container and uuid, and a fault response carrying a MessageFaultDO with a code and message. The
 * fault helpers called by the dispatchers pass a null uuid.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public class DispatcherUtils {

    /**
     * Returns null when no service is registered under UserManager.SERVICE_ID; otherwise returns
     * whatever the manager's getUserToken gives.
     */
    static public UserTokenDO getCurrentUserToken() {
        UserTokenDO utdo = null;
        UserManager userMgr = (UserManager)ServiceRegistryFactory.getServiceRegistry().getService(UserManager.SERVICE_ID);
        if (userMgr != null) {
            utdo = userMgr.getUserToken();
        }

        return utdo;
    }

    /**
     * Valid means the payload, its container and its message list are all non-null and the list
     * has at least one entry. A container with an empty list fails, while a list holding only a
     * null entry passes.
     */
    public static boolean isValidRequest(JsonRequestPayload requestPayload) {
        return requestPayload != null && requestPayload.getMessages() != null
                && requestPayload.getMessages().getAllMessages() != null
                && requestPayload.getMessages().getAllMessages().size() > 0;
    }

    static public JsonResponsePayload exceptionResponse(Throwable exception) {
        return exceptionResponse(exception, null);
    }

    /**
     * The fault code comes from the MLSException when there is one, and is "GeneralServerFault"
     * otherwise. The text is the exception's own message, which may be null.
     */
    static private JsonResponsePayload exceptionResponse(Throwable exception, String uuid) {
        String faultCode = "GeneralServerFault";
        if (exception instanceof MLSException) {
            faultCode = ((MLSException)exception).getFaultCode();
        }

        return buildResponse(faultCode, exception.getMessage(), uuid);
    }

    static public JsonResponsePayload faultResponse(String faultCode, String message) {
        return buildResponse(faultCode, message, null);
    }

    static public JsonResponsePayload messageResponse(MessageContainerDO container, String uuid) {
        JsonResponsePayload jsonResponse = new JsonResponsePayload();
        jsonResponse.setMessages(container);
        jsonResponse.setUuid(uuid);
        return jsonResponse;
    }

    /**
     * The fault response sets no message container, only the fault and the uuid.
     */
    static public JsonResponsePayload buildResponse(String faultCode, String message, String uuid) {
        MessageFaultDO fault = new MessageFaultDO();
        fault.setFaultCode(faultCode);
        fault.setMessage(message);

        JsonResponsePayload jsonResponse = new JsonResponsePayload();
        jsonResponse.setFault(fault);
        jsonResponse.setUuid(uuid);
        return jsonResponse;
    }

    /**
     * Used to determine if a request is allowed without any authentication.
     * Returns true iff the container has at least one non-null message and all non-null
     * messages in the container are intended for unauthenticated clients
     */
    public static boolean hasOnlyUnauthenticatedMessages(MessageContainerDO messageContainer) {
        // The flag starts false, so a null container, an empty one, or one holding only null
        // entries yields false. An empty request therefore never counts as public.
        boolean hasUnauthenticated = false;
        if (messageContainer != null) {
            for (MLSMessage message : messageContainer.getAllMessages()) {
                if (message != null) {
                    ExposeClass annotation = message.getClass().getAnnotation(ExposeClass.class);
                    if (annotation != null && !annotation.requiresAuthentication()) {
                        hasUnauthenticated = true;
                    } else {
                        // Stops at the first message that lacks ExposeClass or requires
                        // authentication. For example, [public, null, private] returns false at
                        // the third entry, while [public, null] returns true.
                        return false; // the message is not exposed or requires authentication
                    }
                }
            }
        }

        return hasUnauthenticated;
    }
}
