/*
 * Decides whether a servlet request may be served when it might come from a remote host. isAllowed
 * passes a request in three cases: checking is disabled, or the peer address resolves to loopback
 * and the request URL starts with a localhost origin, or the URL matches the configured allow
 * list. All state is static and set by initialize. Until initialize runs, the origin list is
 * empty, so no URL counts as localhost.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Checks if url or request need to be blocked if coming from remote host.
 *
 */
public class LocalhostCheckHelper {

	private static boolean enabled = true;
	private static int port = 0;
	private static List allowedUrls = new ArrayList();
	private static List localhostOrigins = new ArrayList();

	public static void initialize(boolean nEnabled, String nAllowedUrlsText, int nPort) {
		enabled = nEnabled;
		port = nPort;
		allowedUrls = RequestUrlMatcher.splitList(nAllowedUrlsText);
		localhostOrigins = defaultLocalhostOrigins();
	}
	
	public static boolean isAllowed(ServletRequest request) {
		return (enabled == false) || isFromLocalhost(request) || RequestUrlMatcher.matchesAny(allowedUrls, request);
	}
	
	public static boolean isFromLocalhost(ServletRequest request) {
		return isLoopbackAddress(request.getRemoteAddr())
				&& isFromLocalhost(((HttpServletRequest) request).getRequestURL().toString());
	}

	private static boolean isLoopbackAddress(String address) {
		if (address == null || address.isEmpty()) { return false; }
		try {
			// An unresolvable name is treated as remote.
			return InetAddress.getByName(address).isLoopbackAddress();
		} catch (UnknownHostException ex) {
			return false;
		}
	}

	public static boolean isFromLocalhost(String url) {
		return startsWithAnyOrigin(url, localhostOrigins);
	}

	public static boolean isLocalhostUrl(String url) {
		return isFromLocalhost(url);
	}

	// build origins for white list:
	// http://localhost:xxxxx (server's main web browser - http) 
	// http://127.0.0.1:xxxxx (server's main web browser - http) 
	// https://localhost:xxxxx (server's main web browser - https) 
	// https://127.0.0.1:xxxxx (server's main web browser - https) 
	private static List defaultLocalhostOrigins() {
		return Arrays.asList(
				"http://localhost:",
				"http://127.0.0.1:",
				"https://localhost:",
				"https://127.0.0.1:");
	}

	private static boolean startsWithAnyOrigin(String url, List origins) {
		if (url == null || origins==null) { return false; }
		
        for (String origin : (List<String>) origins) {
            if (url.startsWith(origin)) { return true; }
        }
        return false;
	}
}
