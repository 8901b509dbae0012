/*
 * Enforces a session nonce for requests that match a configured filter list, while configured
 * whitelist URIs stay open. It also stamps nonces onto localhost links and manages the registry of
 * session IDs. When session nonces are disabled in WebServerConfig, every check passes and links
 * are returned unchanged. A GET carrying a valid snc nonce adds the caller's servlet session to a
 * static synchronized registry, and later requests from that session are allowed without one.
 * Nonce storage, consumption and expiry are delegated to SessionNonceHelper2, with newNonce
 * cleaning up expired nonces before creating one.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import javax.servlet.http.HttpServletRequest;

/**
 * Embedded Helper Class for implementing the feature Session based Nonce
 */
public class SessionNonceHelper {

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(SessionNonceHelper.class.getName());

    /**
     * Both pattern lists are compiled once in the static initializer, so configuration changes
     * made after class loading are not seen.
     */
    private final static java.util.List whiteList;
    private static final java.util.List filterList;
    /**
     * Shared by every caller; the removal, count and clear methods give outside code control over
     * which sessions stay admitted.
     */
    final static java.util.Set sessionRegistry = java.util.Collections.synchronizedSet(new java.util.HashSet());
    static String currentNonce = null;

    static {
        whiteList = UrlPatternMatcher.compilePatterns(WebServerConfig.getSessionNonceWhiteList());
        filterList = UrlPatternMatcher.compilePatterns(WebServerConfig.getSessionNonceFilterList());
    }

    /* Checks if the request is allowed:
     * 1. A valid nonce in a "GET" request registers the session.
     * 2. Requests from a registered session are allowed.
     * 3. Requests matching the filter list but not the white list are rejected.
     */
    public static boolean isAllowed(final HttpServletRequest request) {
        // The enable flag is read from WebServerConfig on every call, so the check can be switched
        // on or off at runtime.
        if (!WebServerConfig.getEnableSessionNonce()) {
            return true;
        }

        final String nonceId = getNonceParameter(request);
        final String sessionId = getSessionId(request);

        // -- logging...
        logRequest(request, sessionId, nonceId);

        if (sessionId != null) {
            if (nonceId != null) {
                if ("GET".equalsIgnoreCase(request.getMethod())) {

                    // isStaticNonce runs only when consumeNonce returns false. A valid nonce
                    // admits the session at once, even for URIs outside the filter list.
                    boolean bValidNonce = SessionNonceHelper2.consumeNonce(nonceId) || SessionNonceHelper2.isStaticNonce(nonceId);
                    logger.fine("Nonce is valid:" + bValidNonce);
                    if (bValidNonce) {
                        logger.fine("Valid Nonce Consumed by Session");
                        registerSession(sessionId);
                        return true;
                    }
                }
            }
        }

        // Controlled access to registered session
        if (sessionId != null && sessionRegistry.contains(sessionId)) {
            // A session registered by an earlier valid nonce passes for any method and any URI.
            return true;
        }

        // Filtered requests need a nonce unless they are white listed
        if (UrlPatternMatcher.matchesRequestUri(filterList, request) && !UrlPatternMatcher.matchesRequestUri(whiteList, request)) {
            // Only requests that match the filter list and are not whitelisted are refused;
            // anything outside the filter list passes.
            logger.warning("Reject session");
            return false;
        }

        return true;
    }

    /**
     * Returns true only if the given string is one of the IDs in the session registry; null is
     * always refused while nonces are enabled.
     */
    public static boolean isAllowed(final String nonceId) {

        if (!WebServerConfig.getEnableSessionNonce()) {
            return true;
        }

        if (nonceId != null && sessionRegistry.contains(nonceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method handles query for a new nonce
     *
     * @return nonce
     */
    public static String newNonce() {

        // Nonce allotted only when enabled.
        if (!WebServerConfig.getEnableSessionNonce()) {
            return "";
        }

        // clean up the expired nonce
        SessionNonceHelper2.cleanUpExpiredNonces();

        // generate nonce
        final String nonceStr;
        if (WebServerConfig.getEnableSessionNonce()) {
            // The enable flag was already checked above, so on this path the nonce comes from
            // SessionNonceHelper2 right after cleanup.
            nonceStr = SessionNonceHelper2.newNonce();
        } else {
            nonceStr = "";
        }

        // -- return nonce
        return nonceStr;
    }

    /**
     * Same as applyNonce with replace set to false: an existing snc parameter is left in place.
     */
    public static String applyNonce(final String path) {
        return applyNonce(path, false);
    }

    public static String applyNonce(final String path, final boolean replace) {
        // Adds a new nonce to localhost links, or replaces an existing one when replace is set.
        if (WebServerConfig.getEnableSessionNonce()) {
            if (path != null) {
                if (!replace) {
                    final String pathTemp = path.trim();
                    if (pathTemp.startsWith("http://localhost:" + WebServerConfig.getHTTPPort() + "/") || pathTemp.startsWith("https://localhost:" + WebServerConfig.getHTTPSPort() + "/")) {
                        if (!pathTemp.contains("?snc=") && !pathTemp.contains("&snc=")) {
                            final String sessionNonce = newNonce();
                            if (pathTemp.contains("?")) {
                                return pathTemp + "&" + "snc" + "=" + sessionNonce;
                            } else {
                                return pathTemp + "?" + "snc" + "=" + sessionNonce;
                            }
                        }
                    }
                } else if (path != null && (path.startsWith("http://localhost:" + WebServerConfig.getHTTPPort()) || path.startsWith("https://localhost:" + WebServerConfig.getHTTPSPort()))) {
                    // The replace branch does not trim and needs only the scheme, host and port
                    // prefix, without the slash.
                    final String nnonce = newNonce();

                    final String delimiter = "?snc=";
                    String node = delimiter;

                    // Looks for "?snc=" first and then "&snc="; if neither is present, node is
                    // null and a fresh parameter is appended below.
                    if (!path.contains(delimiter)) {
                        node = "&snc=";
                        if (!path.contains(node)) {
                            node = null;
                        }
                    }

                    if (node != null) {
                        final int nStart = path.indexOf(node) + node.length();
                        final int nEnd = path.indexOf("&", nStart);

                        if (nEnd < 0) {
                            return path.subSequence(0, nStart) + nnonce;
                        } else {
                            return path.subSequence(0, nStart) + nnonce + path.substring(nEnd, path.length());
                        }
                    } else if (path.contains("?")) {
                        return path + "&" + "snc" + "=" + nnonce;
                    } else {
                        return path + "?" + "snc" + "=" + nnonce;
                    }
                }
            }
        }
        // Reached when nonces are disabled, the path is null, it is not a matching localhost link,
        // or it already holds a nonce without replace; the original untrimmed path is returned.
        return path;
    }

    public static void removeSessionRegistry(final String session) {
        sessionRegistry.remove(session);
    }

    public static int sessionRegistryCount() {
        return sessionRegistry.size();
    }

    public static void clearSessionRegistry() {
        sessionRegistry.clear();
    }

    /**
     * getSession() creates a session when none exists; an IllegalStateException from it yields
     * null, and the request is treated as sessionless.
     */
    private static String getSessionId(final HttpServletRequest request) {
        try {
            return request.getSession().getId();
        } catch (java.lang.IllegalStateException illegalState) {
            return null;
        }
    }


    private static void logRequest(final HttpServletRequest request, final String sessionId, final String nonceId) {
        final String msg = String.format("* %s...method: %s...sessionId present:%b...nonceId present:%b", request.getRequestURI(),
                request.getMethod(), sessionId != null, nonceId != null);
        logger.fine(msg);
    }


    private static String getNonceParameter(final HttpServletRequest request) {
        String nonceId = null;
        // nonce is applicable for "GET" request
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            // Only GET requests are read for snc, so any other method produces a null nonce.
            nonceId = request.getParameter("snc");
        }
        return nonceId;
    }


    private static void registerSession(final String session) {
        sessionRegistry.add(session);
    }


}
