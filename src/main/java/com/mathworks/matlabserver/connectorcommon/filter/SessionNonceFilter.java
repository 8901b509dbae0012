/*
 * Servlet filter that passes a request down the chain only when SessionNonceHelper accepts it.
 * Otherwise it answers 403 Forbidden and logs the denied URI at fine level. init creates the
 * helper, so doFilter relies on init having run first.
 */
package com.mathworks.matlabserver.connectorcommon.filter;

import com.mathworks.matlabserver.connectorcommon.util.SessionNonceHelper;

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

public class SessionNonceFilter implements  Filter {

    private static final Logger logger = Logger.getLogger(SessionNonceFilter.class.getName());

    private SessionNonceHelper nonceHelper;
    
    public SessionNonceFilter(){}

    public void init(FilterConfig config) {
        nonceHelper = new SessionNonceHelper();
    }

    public void destroy() {}

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Requests must be HTTP: this cast throws ClassCastException for any other ServletRequest.
        HttpServletRequest httpReq = (HttpServletRequest)request;

        if (nonceHelper.isAllowed(httpReq)) {
            chain.doFilter(request,response);
        } else {
            logger.fine("Request Denied:"+((HttpServletRequest)request).getRequestURI());
            ((HttpServletResponse)response).sendError(HttpServletResponse.SC_FORBIDDEN);
        }

    }
}
