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

import java.lang.annotation.Annotation;

/**
 * Helper methods for building Json response payloads and inspecting
 * request messages.
 *
 */
public class DispatcherResponses
{
    //
    // static methods
    //

    /**
     * Gets the UserToken from the UserManager.
     */
    public static UserTokenDO getCurrentUserToken()
    {
        UserTokenDO userToken = null;
        // Yields null instead of throwing when no UserManager is registered under SERVICE_ID.
        UserManager userManager = (UserManager) ServiceRegistryFactory.getServiceRegistry().getService(UserManager.SERVICE_ID);
        if (userManager != null)
        {
            userToken = userManager.getUserToken();
        }
        return userToken;
    }

    /**
     * Gets whether the json request payload has messages
     */
    public static boolean hasMessages(JsonRequestPayload requestMessage)
    {
        // False for a null payload, a null container, a null message list or an empty list. True
        // only when there is at least one message.
        return requestMessage != null && requestMessage.getMessages() != null 
                && requestMessage.getMessages().getAllMessages() != null 
                && requestMessage.getMessages().getAllMessages().size() > 0;
    }
    
    /**
     * Builds a Json fault response from an exception.
     * @param e is the exception that contains the client-facing fault
     *        information.
     *
     * @return Json response to be provided back to the client.
     */
    public static JsonResponsePayload errorResponse(Throwable e, String uuid)
    {
        // Any non-MLSException is reported with this generic code. Its getMessage() is still
        // passed through and may be null.
        String faultCode = "GeneralServerFault";
        if( e instanceof MLSException)
        {
            MLSException mlsException = (MLSException)e;
            
            faultCode = mlsException.getFaultCode();
        }      
        return createFaultResponse(faultCode, e.getMessage(), uuid);
    }

    /**
     * Populates a Json error message with the client-facing fault
     * information.
     *
     * @return Json response to be provided back to the client.
     */
    public static JsonResponsePayload faultResponse(String faultCode, String message)
    {
        // The uuid is null, so the client cannot tie this fault to a request.
        return createFaultResponse(faultCode, message, null);
    }
    
    /**
     * Initialize the response as a success response. The populated #getMessages()
     * should be populated with the outputs returned from the server (namely the
     * MessageContainerDO #getAllMessages() elements).
     */
    public static JsonResponsePayload successResponse(MessageContainerDO resultMsgContainerDO, String uuid)
    {
        // No fault is set. A success response is distinguished from a fault by which of the two is
        // populated.
        JsonResponsePayload returnMsg = new JsonResponsePayload();
        returnMsg.setMessages(resultMsgContainerDO);
        returnMsg.setUuid(uuid);

        return returnMsg;
    }
    
    /**
     * Builds a Json fault response with the given fault code, fault message
     * and uuid.
     *
     * @return Json response to be provided back to the client.
     */
    public static JsonResponsePayload createFaultResponse(String faultCode, String faultMessage, String uuid)
    {
        MessageFaultDO faultDO = new MessageFaultDO();
        faultDO.setFaultCode(faultCode);
        faultDO.setMessage(faultMessage);

        JsonResponsePayload errorMsg = new JsonResponsePayload();
        errorMsg.setFault(faultDO);
        errorMsg.setUuid(uuid);
        return errorMsg;
    }
    
    /**
     * Returns if all the messages in the container are exposed without authentication.
     */
    public static boolean allExposedWithoutAuth(MessageContainerDO msgContainerDO)
    {
    	// Starting at false means a null container, an empty one, or one holding only null entries
    	// returns false.
    	boolean allWithoutAuth = false;
    	
    	if (null != msgContainerDO) 
    	{
    		// The raw cast assumes every element is an MLSMessage. Any other type throws
    		// ClassCastException here.
    		for(MLSMessage mlsMessage : msgContainerDO.getAllMessages())    
    		{
    			// Null entries are skipped and do not affect the result.
    			if (null != mlsMessage)
    			{
	    			Annotation exposeClassAnnotation = mlsMessage.getClass().getAnnotation(ExposeClass.class);
	    			// A message class without ExposeClass counts as requiring authentication.
	    			if (null != exposeClassAnnotation && !((ExposeClass) exposeClassAnnotation).requiresAuthentication())
	    			{
	    				allWithoutAuth = true;
	    			}
	    			else 
	    			{
	    				// A single message that requires authentication makes the whole container
	    				// false.
	    				allWithoutAuth = false;
	    				break;
	    			}
    			}
    		}
    	}
    	
    	return allWithoutAuth;
    }
}
