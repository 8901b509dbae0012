package com.mathworks.matlabserver.connector.util;

import com.mathworks.jmi.OpaqueJavaInterface;
import com.mathworks.matlabserver.connector.api.ClassLoaderHelper;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public class SessionNonceHelper {

    private static final Logger logger = Logger.getLogger(SessionNonceHelper.class.getName());

    private static Object syncLock = new Object();
    private static Method applyNonceMethod = null;

    /**
     * Return the URL string which will be loaded to the browser by the *current* user session.
     *
     * @param url the original URL string. Normally, this should be a URL value returned from {@link UrlHelper#getUrl}
     *            and its variants.
     * @return the URL string which will be loaded. If fails to apply nonce, return the original
     *            URL string.
     */
    public static String applyNonce(String url) {
        return applyNonce(url, false);
    }

    public static String applyNonce(String url, boolean refreshNonce) {
        try {
            // The lookup is retried on later calls until ClassLoaderHelper reports initialization.
            if (applyNonceMethod == null && ClassLoaderHelper.isInitialized()) {
                synchronized (syncLock) {
                    if (applyNonceMethod == null) {
                        Class<?> c = OpaqueJavaInterface.findClass("com.mathworks.matlabserver.connectorcommon.util.SessionNonceHelper");
                        // The target takes a primitive boolean, so the lookup uses boolean.class.
                        applyNonceMethod = c.getDeclaredMethod("applyNonce", String.class, boolean.class);
                    }
                }
            }
            // Before initialization the method is still null. The resulting exception is caught
            // and the url is returned as given.
            return (String)applyNonceMethod.invoke(null, url, refreshNonce);
        }
        catch (Exception e) {
            logger.warning("Failed to apply nonce.");
        }
        return url;
    }

}
