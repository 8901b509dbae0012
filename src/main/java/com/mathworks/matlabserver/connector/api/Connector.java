package com.mathworks.matlabserver.connector.api;

import com.mathworks.jmi.OpaqueJavaInterface;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public class Connector {
    private static final Logger logger = Logger.getLogger(Connector.class.getName());

    private static Object syncLock = new Object();
    private static Method getUrlMethod = null;

    /**
     * Return the URL for the browser to access a path available on Embedded Connector to.
     * <p>
     * If HTTPS is not enabled, this returns an HTTP URL, otherwise, it returns an HTTPS URL
     *
     * @param webpath
     *            the path that the browser needs to access, e.g. "/wsd/index.html".
     * @return the URL for the browser to access the webpath, e.g. "http://localhost:31001/wsd/index.html" if the HTTP
     *         protocol is used. On failure, returns {@code webpath}.
     */
    public static String getUrl(String webpath) {
        return getUrl(webpath, false);
    }

    /**
     * Return the HTTP URL for the browser to access a path available on Embedded Connector to.
     *
     * @param webpath
     *            the path that the browser needs to access, e.g. "/wsd/index.html".
     * @return the URL for the browser to access the webpath, e.g. "http://localhost:31001/wsd/index.html". On failure,
     *         returns {@code webpath}.
     */
    public static String getHttpUrl(String webpath) {
        return getUrl(webpath, true);
    }

    /**
     * Return the HTTPS URL for the browser to access a path available on Embedded Connector to.
     *
     * @param webpath
     *            the path that the browser needs to access, e.g. "/wsd/index.html".
     * @return the URL for the browser to access the webpath, e.g. "https://localhost:32001/wsd/index.html". If HTTPS
     *         is not enabled, logs a warning message and returns an HTTP URL, e.g. "http://localhost:31001/wsd/index.html".
     *         On failure, returns {@code webpath}.
     */
    public static String getHttpsUrl(String webpath) {
        // Without forcing HTTP, an HTTPS URL comes back when it is enabled. A failed lookup
        // returns the bare path, which also fails this prefix test.
        String url = getUrl(webpath, false);
        if (url != null && !url.startsWith("https://")) {
            logger.warning("HTTPS protocol is not enabled, revert to HTTP.");
        }

        return url;
    }

    /**
     * Looks up UrlHelper.getUrl by reflection and caches it. Until ClassLoaderHelper reports
     * initialization, or on any exception, the path comes back unchanged.
     */
    private static String getUrl(String webpath, boolean forceHttp) {
        try {
            // The outer check skips the lock once the method is cached. The inner check stops a
            // second thread from repeating the lookup it was waiting on.
            if (getUrlMethod == null && ClassLoaderHelper.isInitialized()) {
                synchronized (syncLock) {
                    if (getUrlMethod == null) {
                        Class<?> c = OpaqueJavaInterface.findClass("com.mathworks.matlabserver.connectorcommon.util.UrlHelper");
                        // The target takes a boxed Boolean, so the lookup must use Boolean.class;
                        // forceHttp is autoboxed at invoke.
                        getUrlMethod = c.getDeclaredMethod("getUrl", String.class, Boolean.class);
                    }
                }
            }
            // Nothing is cached before initialization, so a later call retries the lookup.
            if (getUrlMethod == null) {
                return webpath;
            }
            return (String)getUrlMethod.invoke(null, webpath, forceHttp);
        }
        catch (Exception e) {
            logger.severe("Failed to generatel URL:" + e.getMessage());
        }
        return webpath;
    }

}
