/*
 * Servlet filter that passes a request down the chain only when localhost filtering is suppressed
 * in the web server config or the helper accepts the request; otherwise it logs the URL and
 * answers 404. init gives the helper the whiteList init parameter, the HTTP port and whether
 * checking is enabled, so the helper is set up before doFilter consults it.
 */
package com.mathworks.matlabserver.connector.filter;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.LocalhostCheckHelper;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 * This filter ensures the connector server is listening only
 * to requests originating from the same machine and the white list provided.
 *
 */
public class LocalhostFilter implements Filter{

    private static final Logger logger =
            Logger.getLogger(LocalhostFilter.class.getName());

    @Override
    public void init(FilterConfig filterConfig) {
    	String parameter = filterConfig.getInitParameter("whiteList");
    	LocalhostCheckHelper.initialize(
    	        !WebServerConfig.getSuppressLocalhostFilter(),
    	        parameter, WebServerConfig.getHTTPPort());

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // The suppression flag is checked first, so while it is set the helper is never consulted.
        if(WebServerConfig.getSuppressLocalhostFilter() || LocalhostCheckHelper.isAllowed(request)) {
            // continue to next call
            chain.doFilter(request, response);
        } else {
            // The casts assume an HTTP container; a refused request gets not found, the same
            // status as a resource that does not exist.
            logger.severe("Request on "+((HttpServletRequest)request).getRequestURL()+" is not allowed. Sending response: "+HttpServletResponse.SC_NOT_FOUND);
            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    @Override
    public void destroy() {}
}
