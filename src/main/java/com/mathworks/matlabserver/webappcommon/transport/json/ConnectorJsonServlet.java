/*
 * Subclass of JsonServlet whose init() swaps in a different dispatcher depending on where the web
 * server runs. On cloud it takes the shared dispatcher from DispatcherProvider; on localhost it
 * builds a local validating chain over the provider's message service chain and installs a
 * ClientTypeLifeCycleService. An inner lifecycle helper applies a client-type overwrite to request
 * payloads before dispatch and reverts it on responses when the web server config enables that.
 */
package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.connectorcommon.clienttype.ClientTypeManager;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.DispatcherProvider;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.webappcommon.dispatcher.Dispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.AuthenticatedDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ComputeTokenDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.SecurityDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ValidatingDispatcher;

import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Servlet that invokes the Dispatchers set up in the Connector Service back-end.
 */
public class ConnectorJsonServlet extends JsonServlet
{
    private final static Logger logger =  Logger.getLogger(ConnectorJsonServlet.class.getName());

    public ConnectorJsonServlet()
    {
        super();
    }

    @Override
    public void init() throws ServletException
    {
        // super.init() must come first, since it installs the default lifecycle service that the
        // localhost branch then replaces.
        super.init();
        // On cloud the default lifecycle service from super.init() stays in place.
        if (WebServerConfig.getIsRunningOnCloud()) {
            setDispatcher(DispatcherProvider.getDispatcher());
        } else {
            setDispatcher(createLocalhostDispatcher());
            logger.info("Running on localhost -- customizing DispatcherLifeCycleService");
            setDispatcherLifeCycleService(new ClientTypeLifeCycleService(this));
        }
    }

    private Dispatcher createLocalhostDispatcher() {
        SecurityDispatcher securityDispatcher = new SecurityDispatcher(DispatcherProvider.getMessageServiceChain());
        // The wrapping order matches JsonServlet.createDispatcher: Validating, ComputeToken,
        // Authenticated, then Security innermost.
        return new ValidatingDispatcher(new ComputeTokenDispatcher(new AuthenticatedDispatcher(securityDispatcher)));
    }
    /**
     * preDispatch stores and applies a client type only when the overwrite is enabled and
     * ClientTypeManager treats that type as a JSD client type.
     */
    private class ConnectorDispatchHelper implements JsonDispatcherLifeCycleService
    {
        @Override
        public void preDispatch(HttpServletRequest request, JsonRequestPayload requestPayload)
        {
            if (WebServerConfig.getEnableClientTypeOverwrite()) {
                String clientType = ClientTypeManager.getClientType(request, requestPayload);
                if (ClientTypeManager.isJsdClientType(clientType)) {
                    ClientTypeManager.storeClientTypeInSession(request, clientType);
                    ClientTypeManager.applyClientTypeRequestOverwrite(clientType, requestPayload);
                }
            }
        }

        @Override
        public void postDispatch(HttpServletRequest reqest, JsonResponsePayload responsePayload)
        {
            if (WebServerConfig.getEnableClientTypeOverwrite()) {
                // The revert runs whenever the overwrite is enabled, including when preDispatch
                // applied nothing and when the payload is null on the 404 path.
                ClientTypeManager.revertClientTypeRequestOverwrite(responsePayload);
            }
        }
    }
}
