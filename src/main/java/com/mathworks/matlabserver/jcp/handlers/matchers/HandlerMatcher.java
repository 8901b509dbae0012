package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

/**
 * This class is used to match components against the handlers that can be used for them
 */
public interface HandlerMatcher {
    /**
     * Checked before constructHandler, which may return null.
     */
    boolean matches(Object component);

    Handler constructHandler(Object component);
}
