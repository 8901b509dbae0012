// Stand-in for the host desktop's class lookup across the class loaders registered with it.
package com.mathworks.jmi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpaqueJavaInterface {

    private static final List<ClassLoader> loaders = new CopyOnWriteArrayList<ClassLoader>();

    public static void registerClassLoader(ClassLoader loader) {
        loaders.add(loader);
    }

    /** Looks the class up in the registered loaders first, then in this class's own loader. */
    public static Class<?> findClass(String name) throws ClassNotFoundException {
        for (ClassLoader loader : loaders) {
            try {
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // try the next loader
            }
        }
        return Class.forName(name);
    }
}
