package com.mathworks.matlabserver.webappcommon.transport.json;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contains servlet request and response for current thread
 */
public class JsonRequestContext {
    /**
     * Raw per-thread holders. JsonServlet sets both before handling a request and nulls them in
     * finally.
     */
    private static ThreadLocal requestHolder = new ThreadLocal();
    private static ThreadLocal responseHolder = new ThreadLocal();

    /**
     * Sets thread local servlet request
     *
     * @param req servlet request
     */
    public static void setCurrentRequest(HttpServletRequest req) {
        requestHolder.set(req);
    }

    /**
     * Sets thread local servlet response
     *
     * @param resp servlet response
     */
    public static void setCurrentResponse(HttpServletResponse resp) {
        responseHolder.set(resp);
    }
}
