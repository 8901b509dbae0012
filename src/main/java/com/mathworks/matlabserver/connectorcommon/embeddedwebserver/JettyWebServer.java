package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.mathworks.matlabserver.connectorcommon.clienttype.ClientTypeManager;
import com.mathworks.matlabserver.connectorcommon.util.LocalhostCheckHelper;

import org.cometd.bayeux.server.BayeuxContext;
import org.cometd.server.BayeuxServerImpl;

/**
 * Facts about the request behind the Bayeux message being handled on the current thread.
 */
public class JettyWebServer {

    /**
     * @return the client type stored in the HTTP session of the current Bayeux request, or null
     */
    public static String findClientTypeFromBayeux() {
        BayeuxContext context = getBayeuxContext();
        return context != null ? (String) context.getHttpSessionAttribute(ClientTypeManager.CLIENT_TYPE_SESSION_KEY) : null;
    }

    /**
     * @return true if the current Bayeux request came from this machine, or the localhost filter
     *         is suppressed
     */
    public static boolean isAllowedRequestFromBayeux() {
        if (WebServerConfig.getSuppressLocalhostFilter()) {
            return true;
        }
        BayeuxContext context = getBayeuxContext();
        return context != null && context.getRemoteAddress() != null
                && context.getRemoteAddress().getAddress().isLoopbackAddress()
                && LocalhostCheckHelper.isLocalhostUrl(context.getURL());
    }

    private static BayeuxContext getBayeuxContext() {
        BayeuxServerImpl bayeux = MobileProxyServer.bayeux;
        return bayeux != null && bayeux.getCurrentTransport() != null ? bayeux.getCurrentTransport().getContext() : null;
    }
}
