/*
 * Gates requests whose URI matches the nonce filter list from WebServerConfig. A GET carrying a
 * valid snc nonce registers the caller's servlet session, and later requests from a registered
 * session pass without a nonce. The filter patterns are compiled once when the class loads. The
 * registry of session IDs is a static synchronized set, shared by every instance and by the static
 * remove, count and clear methods. Nonce creation and checking are delegated to
 * NonceGeneratorHelper2, and newNonce returns an empty string while session nonces are disabled.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

import javax.servlet.http.HttpServletRequest;

/**
 * Embedded Helper Class for implementing Nonce Generator.
 */
public class NonceGeneratorHelper {

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(NonceGeneratorHelper.class.getName());

    /**
     * Compiled once in the static initializer, so later changes to the configured filter list are
     * not seen.
     */
    private static final java.util.List filterList;
    /**
     * Session IDs that have presented a valid nonce; the set is synchronized because concurrent
     * requests add to it and read it.
     */
    static final java.util.Set sessionRegistry = java.util.Collections.synchronizedSet(new java.util.HashSet());
    static String currentNonce = null;
    public static final String PARM_NONCE = "snc";

    static {
        filterList = com.mathworks.matlabserver.connectorcommon.util.UrlPatternMatcher.compilePatterns(com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig.getNgNonceFilterList());
    }

    /**
     * A request is allowed only when its URI matches the filter list and it either presents a
     * valid nonce in a GET with a session, or belongs to a session that is already registered. A
     * non-matching URI leaves bReject true, so the result is false.
     */
    public boolean isAllowed(final HttpServletRequest request) {
        boolean bReject = true;
        String rejectedSession = null;

        if (UrlPatternMatcher.matchesRequestUri(filterList, request)) {
            final String nonceId = getNonceParameter(request);
            final String sessionId = getSessionId(request);

            // -- logging...
            logRequest(request, sessionId, nonceId);

            if (sessionId != null) {
                if (nonceId != null) {
                    if ("GET".equalsIgnoreCase(request.getMethod())) {

                        // isStaticNonce is consulted only when consumeNonce returns false, because
                        // || short-circuits.
                        boolean bValidNonce = NonceGeneratorHelper2.consumeNonce(nonceId) || NonceGeneratorHelper2.isStaticNonce(nonceId);
                        logger.fine("Nonce is valid:" + bValidNonce);
                        if (bValidNonce) {
                            bReject = false;
                            logger.fine("Valid Nonce Consumed by Session");
                            registerSession(sessionId);
                        }
                    }
                }
            }
            // Covers filtered requests without a usable nonce, such as a POST or a GET lacking
            // snc, from a session registered earlier.
            if (bReject && sessionId != null && sessionRegistry.contains(sessionId)) {
                bReject = false;
            }
        } else {
            logger.warning("Reject session:" + rejectedSession);
        }

        // Allow activity
        return !bReject;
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
        NonceGeneratorHelper2.cleanUpExpiredNonces();

        // generate nonce
        final String nonceStr;
        if (WebServerConfig.getEnableSessionNonce()) {
            // Expired nonces are cleaned up first, so each call to newNonce also prunes the nonce
            // store before creating a nonce.
            nonceStr = NonceGeneratorHelper2.newNonce();
        } else {
            nonceStr = "";
        }

        // -- return nonce
        return nonceStr;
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
     * getSession() creates a session when none exists. The IllegalStateException it can throw, for
     * instance once the response is committed, is turned into null, which makes the request count
     * as sessionless.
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


    /**
     * Only GET requests yield a nonce; for any other method the result is null even if snc is
     * present.
     */
    private static String getNonceParameter(final HttpServletRequest request) {
        String nonceId = null;
        // nonce is applicable for "GET" request
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            nonceId = request.getParameter(PARM_NONCE);
        }
        return nonceId;
    }


    private static void registerSession(final String session) {
        sessionRegistry.add(session);
    }


}
