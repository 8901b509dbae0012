package com.mathworks.matlabserver.connectorcommon.servlet;

import com.mathworks.matlabserver.connectorcommon.util.SessionNonceHelper;

import org.eclipse.jetty.servlet.ServletContextHandler;

public class SessionCookieContextHandler extends ServletContextHandler {

    SessionNonceHelper nonceHelper;

    public SessionCookieContextHandler(int options) {
        super(options);

        nonceHelper = new SessionNonceHelper();
    }

    @Override
    protected void startContext() throws Exception {
        super.startContext();
        // Set the session cookie path to the root so it applies to all paths
        getServletContext().getSessionCookieConfig().setPath("/");
    }
}
