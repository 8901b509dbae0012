package com.mathworks.matlabserver.webappcommon.utils;

import javax.servlet.ServletRequest;

/**
 * This default class will be used to determine if an inbound request
 * must be tested for failure or not.
 */
public class RequestMatcher {

    /**
     * Subclasses narrow which requests may be failed; the base class accepts every request.
     */
    public boolean matches(ServletRequest request) {
        /** Default implementation, match everything */
        return true;
    }

}
