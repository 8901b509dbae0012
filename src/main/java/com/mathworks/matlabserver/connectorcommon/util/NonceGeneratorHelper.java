package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class to determine session validity
 * 
 */
public class NonceGeneratorHelper {
	private static final Logger logger = Logger.getLogger(NonceGeneratorHelper.class.getName());
	private static final List nonceFilterList;
	final static Set sessionRegistry = Collections.synchronizedSet(new HashSet());
	static String staticNonce = null;

	// nonce parameter name
	public static final String PARM_NONCE = "snc";

	static {
		nonceFilterList = RequestUrlMatcher.splitList(WebServerConfig.getNgNonceFilterList());
	}

	/**
	 * Check if the session is known. If not, then check if the request has a valid nonce.
	 * <p>
	 * The session id will be registered upon nonce validation.
	 * 
	 * @param request
	 * @return true if the request has a valid session id or a nonce, false otherwise.
	 */
	public boolean isAllowed(HttpServletRequest request) {
		String sessionId = null;
		String nonceId = null;
		if (RequestUrlMatcher.matchesAny(nonceFilterList, request)) {

			nonceId = getNonceFromRequest(request);
			sessionId = getSessionId(request);
			logRequest(request, sessionId, nonceId);

			// a valid nonce on a GET request registers the session
			if (sessionId != null && nonceId != null && "GET".equalsIgnoreCase(request.getMethod())) {
				// consume the nonce from the store, or accept the static nonce
				boolean validNonce = NonceGeneratorStore.consumeNonce(nonceId) || NonceGeneratorStore.matchesStaticNonce(nonceId);
				logger.fine("Nonce '" + nonceId + "' is valid:" + validNonce);
				if (validNonce) {
					logger.fine("Valid Nonce Consumed by Session:" + sessionId);
					// register valid session id in the static registry
					registerSession(sessionId);
					return true;
				}
			}

			// if the session is already registered, let them in
			if (sessionId != null && sessionRegistry.contains(sessionId)) {
				return true;
			}
		} else {
			logger.warning("Reject session:" + sessionId);
		}
		return false;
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

		NonceGeneratorStore.removeExpiredNonces();
		return WebServerConfig.getEnableSessionNonce() ? NonceGeneratorStore.newNonce() : "";
	}

	public static void removeSessionRegistry(String sessionId) {
		sessionRegistry.remove(sessionId);
	}

	public static int sessionRegistryCount() {
		return sessionRegistry.size();
	}

	public static void clearSessionRegistry() {
		sessionRegistry.clear();
	}

	private static String getSessionId(HttpServletRequest request) {
		String sessionId = null;
		try {
			sessionId = request.getSession().getId();
		} catch (java.lang.IllegalStateException ex) {
			// no session available
			sessionId = null;
		}
		return sessionId;
	}

	private static void logRequest(HttpServletRequest request, String sessionId, String nonceId) {
		String info = String.format("* %s...method: %s...sessionId:%s...nonceId:%s", request.getRequestURI(), request.getMethod(), sessionId, nonceId);
		logger.fine(info);
	}

	private static String getNonceFromRequest(HttpServletRequest request) {
		String nonceId = null;

		// Nonce is only read from GET requests
		if ("GET".equalsIgnoreCase(request.getMethod())) {
			nonceId = request.getParameter(PARM_NONCE);
		}
		return nonceId;
	}

	private static void registerSession(String sessionId) {
		sessionRegistry.add(sessionId);
	}
}
