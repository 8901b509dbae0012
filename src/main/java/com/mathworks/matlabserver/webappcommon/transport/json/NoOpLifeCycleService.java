package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;

import javax.servlet.http.HttpServletRequest;

/**
 * Default lifecycle service does not change any state of the dispatch process.
 */
class NoOpLifeCycleService implements JsonDispatcherLifeCycleService
{
    final JsonServlet jsonServlet;
    
    /**
     * Installed by JsonServlet.init by default. Both hooks leave the request and response payloads
     * untouched, so dispatch proceeds unchanged.
     */
    NoOpLifeCycleService(JsonServlet servlet)
    {
        jsonServlet = servlet;
    };

	/**
	 * Intentionally empty, so the request payload reaches the dispatcher exactly as parsed.
	 */
	@Override
	public void preDispatch(HttpServletRequest httpRequest,
			                JsonRequestPayload requestPayload) {
		// Do nothing		
	}
	
	@Override
	public void postDispatch(HttpServletRequest httpRequest,
			                JsonResponsePayload responsePayload) {
		// Do nothing		
	}
}
