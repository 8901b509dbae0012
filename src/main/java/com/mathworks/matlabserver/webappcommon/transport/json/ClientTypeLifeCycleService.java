/*
 * Applies client type overwrites around dispatch, but only when the web server config enables
 * them. Before dispatch, preDispatch reads the client type from the request. If it is a JSD type,
 * preDispatch stores it in the session and applies its overwrite to the request payload. After
 * dispatch, postDispatch reverts the overwrite on the response payload.
 */
package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.connectorcommon.clienttype.ClientTypeManager;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import javax.servlet.http.HttpServletRequest;

/**
 * Lifecycle service that applies and reverts client type overwrites when enabled.
 */
class ClientTypeLifeCycleService implements JsonDispatcherLifeCycleService
{
     final ConnectorJsonServlet connectorServlet;
    
    ClientTypeLifeCycleService(ConnectorJsonServlet servlet)
    {
        connectorServlet = servlet;
    }

	@Override
	public void preDispatch(HttpServletRequest httpRequest, 
			                JsonRequestPayload requestPayload) 
	{	 
	    if(WebServerConfig.getEnableClientTypeOverwrite())
	    {
	        final String clientType = ClientTypeManager.getClientType(httpRequest, requestPayload);
	        
	        // Client types that are not JSD leave both the session and the payload untouched.
	        if(ClientTypeManager.isJsdClientType(clientType))
	        {
	            ClientTypeManager.storeClientTypeInSession(httpRequest, clientType);
	            ClientTypeManager.applyClientTypeRequestOverwrite(clientType, requestPayload);
	        }
	    }
	}
	
	@Override
	public void postDispatch(HttpServletRequest httpRequest, 
	                         JsonResponsePayload responsePayload)
	{
		if(WebServerConfig.getEnableClientTypeOverwrite())
		{
		    // This runs whenever the setting is on, even if preDispatch found no JSD client type
		    // and applied nothing.
		    ClientTypeManager.revertClientTypeRequestOverwrite(responsePayload);
		}        
	}
}
