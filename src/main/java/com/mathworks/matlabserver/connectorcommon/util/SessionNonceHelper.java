package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to determine session validity
 * 
 */
public class SessionNonceHelper {
	private static final Logger logger = Logger.getLogger(SessionNonceHelper.class.getName());

	private static final List whiteList;
	private static final List filterList;
	final static Set sessionRegistry = Collections.synchronizedSet(new HashSet());
	static String staticNonce = null;

	// HTTP session cookie name
	public static final String HTTP_COOKIE = "snc";
	// HTTPS session cookie name
	public static final String HTTPS_COOKIE = "ssnc";

	static {
		whiteList = RequestUrlMatcher.splitList(WebServerConfig.getSessionNonceWhiteList());
		filterList = RequestUrlMatcher.splitList(WebServerConfig.getSessionNonceFilterList());
	}

	/**
	 * Check if the session is known. If not, then check if the request has a valid nonce.
	 * <p>
	 * A new session id will be generated upon nonce object validation.
	 * 
	 * @param request
	 * @return true if the request has a valid session id or a nonce, false otherwise.
	 */
	public static boolean isAllowed(HttpServletRequest request, HttpServletResponse response) {

		if (!WebServerConfig.getEnableSessionNonce()) {
			return true;
		}

		// valid if request has valid cookie with active/registered session id
		String sessionId = getSessionNonceCookie(request);
		if (!StringUtils.isEmpty(sessionId) && sessionRegistry.contains(sessionId)) {
			return true;
		}

		// valid if request has a session nonce that can be applied toward a new session cookie
		String nonceObject = getNonceFromRequest(request);
		if (!StringUtils.isEmpty(nonceObject) && "GET".equalsIgnoreCase(request.getMethod())) {
			boolean validNonce = SessionNonceStore.consumeNonce(nonceObject) || SessionNonceStore.matchesStaticNonce(nonceObject);
			if (validNonce) {

				// register the new session cookie value
				String response_sessionId = createSessionCookie(request, response);
				sessionRegistry.add(response_sessionId);

				logger.fine("Valid Nonce Consumed by Session:" + response_sessionId);
				return true;
			}
		}

		// valid if the requested url is not a filtered url or is whitelisted
		if (!RequestUrlMatcher.matchesAny(filterList, request) || RequestUrlMatcher.matchesAny(whiteList, request)) {
			return true;
		}

		logger.warning("Reject request:" + request.getRequestURI());
		return false;
	}

	/**
	 * Check if the HTTP session is known. If not, then check if the request has a valid nonce.
	 * <p>
	 * The HTTP session id will be registered upon nonce validation.
	 *
	 * @param request
	 * @return true if the request has a registered session or a valid nonce, or the requested url is
	 *         not a filtered url or is whitelisted, false otherwise.
	 */
	public static boolean isAllowed(HttpServletRequest request) {

		if (!WebServerConfig.getEnableSessionNonce()) {
			return true;
		}

		String sessionId = getSessionId(request);
		String nonceObject = getNonceFromRequest(request);
		if (sessionId != null && !StringUtils.isEmpty(nonceObject)) {
			boolean validNonce = SessionNonceStore.consumeNonce(nonceObject) || SessionNonceStore.matchesStaticNonce(nonceObject);
			if (validNonce) {
				sessionRegistry.add(sessionId);
				logger.fine("Valid Nonce Consumed by Session:" + sessionId);
				return true;
			}
		}

		if (sessionId != null && sessionRegistry.contains(sessionId)) {
			return true;
		}

		if (!RequestUrlMatcher.matchesAny(filterList, request) || RequestUrlMatcher.matchesAny(whiteList, request)) {
			return true;
		}

		logger.warning("Reject request:" + request.getRequestURI());
		return false;
	}

	/**
	 * Check if session id is active
	 * <p>
	 * When EnableSessionNonce is 'false', the method returns true.
	 *
	 * @param sessionId the current http session id
	 * @return true if the sessionId exists in the server's session registry
	 */
	public static boolean isAllowed(String sessionId) {
		return !WebServerConfig.getEnableSessionNonce() || (!StringUtils.isEmpty(sessionId) && sessionRegistry.contains(sessionId));
	}

	/**
	 * If nonce is enabled, remove expired values and return a new nonce.
	 * <p>
	 * When EnableSessionNonce is 'false', the method returns an empty string.
	 * 
	 * @return newly generated nonce or empty string
	 */
	public static String newNonce() {
		if (!WebServerConfig.getEnableSessionNonce()) {
			return "";
		}

		SessionNonceStore.removeExpiredNonces();
		return WebServerConfig.getEnableSessionNonce() ? SessionNonceStore.newNonce() : "";
	}

	/**
	 * Apply a nonce value to the specified link or url. If the url exists without parameters, the nonce will
	 * be added as a single parameter. Otherwise it be appended to any existing parameters. If the url does
	 * not begin with either <code>http://localhost:1234/</code> or <code>https://localhost:1234/</code>, then
	 * the value will not be appended. In the appended case, the parameter name is 'snc'. When EnableSessionNonce
	 * is 'false', this method has no effect. 
	 * 
	 * @param url url or link
	 * @return new url or link with attached nonce parameter
	 */
	public static String applyNonce(String url) {
		return applyNonce(url, false);
	}

	/**
	 * Apply a nonce value to the specified link or url. If the url exists without parameters, the nonce will
	 * be added as a single parameter. Otherwise it be appended to any existing parameters. If strict==false
	 * and the url does not begin with either <code>http://localhost:1234/</code> or
	 * <code>https://localhost:1234/</code>, then the value will not be appended. In the appended case, the
	 * parameter name is 'snc'.
	 * <p>
	 * An exception to the above rule is the strict mode. In strict mode, the parameter replaces the existing
	 * value. So 'https://localhost:1234/login.html?snc=1234&PARAM=XYZ'
	 * becomes 'https://localhost:1234/login.html?snc=6789&PARAM=XYZ'.
	 * <p>
	 * When EnableSessionNonce is 'false', this method has no effect. 
	 *
	 * @param url url or link
	 * @param strict replace the parameter if true, otherwise leave urls that already carry a nonce unchanged
	 * @return new url or link with attached nonce parameter
	 */
	public static String applyNonce(String url, boolean strict) {
		if (!WebServerConfig.getEnableSessionNonce() || url == null) {
			return url;
		}

		// strict mode:
		// replace old values rather than allow duplicates
		// only one nonce allowed

		if (!strict) {
			// exception cases:
			// apply nonce only to urls that begin with:
			// - http://localhost:NNNNN/ http port
			// - https://localhost:NNNNN/ https port
			String urlRaw = url.trim();

			if ((urlRaw.startsWith("http://localhost:" + WebServerConfig.getHTTPPort() + "/") || urlRaw.startsWith("https://localhost:" + WebServerConfig.getHTTPSPort() + "/")) &&
			// don't add if there is already a nonce
					!urlRaw.contains("?" + NonceGeneratorHelper.PARM_NONCE + "=") && !urlRaw.contains("&" + NonceGeneratorHelper.PARM_NONCE + "=")) {

				String nonceObject = newNonce();

				if (urlRaw.contains("?")) {
					url = urlRaw + '&' + NonceGeneratorHelper.PARM_NONCE + '=' + nonceObject;
				} else {
					url = urlRaw + '?' + NonceGeneratorHelper.PARM_NONCE + '=' + nonceObject;
				}
			}

		} else {
			// strict mode:
			// only localhost urls on the server's ports are changed

			boolean validLocalhost = startsWithHostPort(url, "http://localhost:" + WebServerConfig.getHTTPPort()) || startsWithHostPort(url, "https://localhost:" + WebServerConfig.getHTTPSPort());

			if (validLocalhost) {
				String nonceObject = newNonce();

				String prefix = '?' + NonceGeneratorHelper.PARM_NONCE + '=';
				if (!url.contains(prefix)) {
					prefix = '&' + NonceGeneratorHelper.PARM_NONCE + '=';
					if (!url.contains(prefix)) {
						prefix = null;
					}
				}

				if (prefix != null) {
					// strict mode: replace nonce value
					int firstVal = url.indexOf(prefix) + prefix.length();
					int nextParm = url.indexOf("&", firstVal);

					if (nextParm < 0) {
						url = url.subSequence(0, firstVal) + nonceObject;
					} else {
						url = url.subSequence(0, firstVal) + nonceObject + url.substring(nextParm, url.length());
					}
				} else {
					// strict mode: nounce not already on the url, so add it
					if (url.contains("?")) {
						url = url + '&' + NonceGeneratorHelper.PARM_NONCE + '=' + nonceObject;
					} else {
						url = url + '?' + NonceGeneratorHelper.PARM_NONCE + '=' + nonceObject;
					}
				}
			}
		}
		return url;
	}

	public static int sessionRegistryCount() {
		return sessionRegistry.size();
	}

	public static void clearSessionRegistry() {
		sessionRegistry.clear();
	}

	// generate a new session id/nonce and provide get back response
	private static String createSessionCookie(HttpServletRequest request, HttpServletResponse response) {
		String nonceValue = UUID.randomUUID().toString();

		boolean secure = isSecureRequest(request);
		Cookie nonceCookie = new Cookie(secure ? HTTPS_COOKIE : HTTP_COOKIE, nonceValue);

		nonceCookie.setSecure(secure);
		nonceCookie.setHttpOnly(true);
		nonceCookie.setPath("/");

		response.addCookie(nonceCookie);
		return nonceValue;
	}

	private static String getSessionId(HttpServletRequest request) {
		try {
			return request.getSession().getId();
		} catch (java.lang.IllegalStateException ex) {
			// no session available
			return null;
		}
	}

	private static String getSessionNonceCookie(HttpServletRequest request) {
		boolean secure = isSecureRequest(request);
		String cookieName = secure ? HTTPS_COOKIE : HTTP_COOKIE;
		try {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if (cookie.getName().equals(cookieName)) {
						return cookie.getValue();
					}
				}
			}
		} catch (java.lang.IllegalStateException ex) {
			// got the illegal state from request.getCookies(), return null
			return null;
		}
		return null;
	}

	private static String getNonceFromRequest(HttpServletRequest request) {
		String nonceId = null;

		// Nonce is only read from GET requests
		if ("GET".equalsIgnoreCase(request.getMethod())) {
			nonceId = request.getParameter(NonceGeneratorHelper.PARM_NONCE);
		}
		return nonceId;
	}

	private static boolean isSecureRequest(HttpServletRequest request) {
		// only http is considered insecure
		return !request.getScheme().equalsIgnoreCase("http");
	}

	// true if url begins with base and the port in base is not followed by further digits
	private static boolean startsWithHostPort(String url, String base) {
		if (!url.startsWith(base)) {
			return false;
		}
		return url.length() == base.length() || !Character.isDigit(url.charAt(base.length()));
	}
}
