package com.mathworks.laisserver.api.matlab;

import java.lang.reflect.Method;

/**
 * Reaches the host desktop's classes by name, so the server also runs where the host is absent.
 */
public class DynamicClassLoaderHelper {

    private static final String MATLAB_CLASS = "com.mathworks.jmi.Matlab";

    /**
     * The host's root folder, or null when the host's classes can't be loaded or give no root.
     */
    public static String tryGetMatlabRoot() {
        try {
            Class<?> matlab = Class.forName(MATLAB_CLASS, true, getClassLoader());
            Method matlabRoot = matlab.getMethod("matlabRoot");
            Object root = matlabRoot.invoke(null);
            return root == null ? null : root.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    private static ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : DynamicClassLoaderHelper.class.getClassLoader();
    }
}
