package com.mathworks.matlabserver.connectorcommon.filter;

import com.mathworks.matlabserver.connectorcommon.util.SslFilterHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Refuses (403) a plain HTTP request for a URI that SslFilterHelper keeps to HTTPS.
 */
public class SslFilter implements Filter {

    public void init(FilterConfig config) {}

    public void destroy() {}

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (SslFilterHelper.isAllowed((HttpServletRequest) request)) {
            chain.doFilter(request, response);
        } else {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
        }
    }
}
