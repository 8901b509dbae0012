package com.mathworks.laisserver.api.util;

import java.security.CodeSource;

/**
 * Finds where classes were loaded from.
 */
public class ClassHelper {

    /**
     * The path of the folder or jar that holds the class, as a URL path (so "%20" stands for a
     * space); null when the class has no code source.
     */
    public static String getClassRootPath(Class<?> clazz) {
        CodeSource source = clazz.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) {
            return null;
        }
        return source.getLocation().getPath();
    }
}
