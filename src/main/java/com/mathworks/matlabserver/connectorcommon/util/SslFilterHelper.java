package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * SslFilterHelper determines if a request is allowed to be serviced. Requests that use the insecure HTTP are
 * not allowed access to secured services. This class is a liaison between WebServerConfig and the servlet.
 * 
 */
public class SslFilterHelper {

	private static final Logger logger = Logger.getLogger(SslFilterHelper.class.getName());

	private static final List whiteList = RequestUrlMatcher.splitList(WebServerConfig.getSslFilterWhiteList());
	private static final List blockList = RequestUrlMatcher.splitList(WebServerConfig.getSslFilterBlockList());

	/**
	 * Servlet method to check the protocol in the request against a whitelist and blacklist of URI patterns. 
	 * 
	 * @param request
	 * @return true if the URI is not blocked
	 */
	public static boolean isAllowed(HttpServletRequest request) {
		if (WebServerConfig.getEnableSslFilter() && request.getScheme().equals("http")) {
			// secured URIs are secured both locally and remotely; reject access if the request
			// uses http and the requested URI is not whitelisted or blocked.
			boolean allowed = RequestUrlMatcher.matchesAny(whiteList, request);
			boolean blocked = RequestUrlMatcher.matchesAny(blockList, request);

			if (!allowed || blocked) {
				logger.warning("Invalid request for protocol: " + request.getScheme() + ". URI: " + request.getRequestURI());
				return false;
			}
		}
		return true;
	}
}
