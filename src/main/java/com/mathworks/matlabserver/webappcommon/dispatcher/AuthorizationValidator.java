package com.mathworks.matlabserver.webappcommon.dispatcher;

/**
 * Decides whether a request carrying the given compute token comes from an authenticated user of
 * the current session.
 */
public interface AuthorizationValidator {

    /**
     * @param computeToken the compute token sent with the request, or null when it has none
     * @return true if the request may go on
     */
    boolean validate(String computeToken);
}
