/*
 * Servlet filter that passes a resource request on only when it is HTTP, passes both the session
 * nonce check and the localhost check, and has an allowed URI. Every other request gets 404 Not
 * Found. init builds the extension whitelist helper from WebServerConfig and the nonce helper, and
 * doFilter needs both.
 */
package com.mathworks.matlabserver.connectorcommon.filter;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.FileExtensionFilterHelper;
import com.mathworks.matlabserver.connectorcommon.util.LocalhostCheckHelper;
import com.mathworks.matlabserver.connectorcommon.util.SessionNonceHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebResourceFilter implements  Filter {
    SessionNonceHelper nonceHelper;
    FileExtensionFilterHelper fileExtensionHelper;

    public WebResourceFilter(){}

    public void init(FilterConfig config) {
        fileExtensionHelper = new FileExtensionFilterHelper(
            WebServerConfig.getFileExtensionWhiteList());
        nonceHelper = new SessionNonceHelper();
    }

    public void destroy() {}

    public void doFilter(ServletRequest httpRequest, ServletResponse httpResponse, FilterChain chain)
            throws IOException, ServletException {

        // The instanceof test is evaluated before the cast inside the nonce check, so a non-HTTP
        // request falls through to the 404 instead of failing on the cast.
        if ((
            (httpRequest instanceof HttpServletRequest)
            && nonceHelper.isAllowed((HttpServletRequest) httpRequest)) &&
            LocalhostCheckHelper.isAllowed(httpRequest)) {
            HttpServletRequest request = (HttpServletRequest) httpRequest;

            if (isPathAllowed(request.getRequestURI())) {
                chain.doFilter(httpRequest,httpResponse);
                return;
            }
        }

        ((HttpServletResponse) httpResponse).sendError(HttpServletResponse.SC_NOT_FOUND);

    }

    private boolean isPathAllowed(String path) {
        // The && binds tighter than ?:, so a URI ending in "/" is allowed whenever directory
        // listing is on. Otherwise, for example "/docs/" with listing off, the extension whitelist
        // decides.
        return WebServerConfig.getDirectoriesListed() && path.endsWith("/") ?true : this.fileExtensionHelper.isAllowed(path);
    }
 
}
