package com.mathworks.matlabserver.connector.api;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class loader that loads the classes of the whitelisted packages from the given jars, and every
 * other class from the parent. Classes loaded from the jars take the packages to load directly
 * from the jars too, and the rest from the parent.
 */
class FilteredClassLoader extends ClassLoader {

    private final String[] whitelist;
    private final DirectLoadURLClassLoader jarLoader;

    FilteredClassLoader(String[] jarPaths, String[] whitelist, String[] directLoading, ClassLoader parent)
            throws MalformedURLException {
        super(parent);
        this.whitelist = whitelist;
        URL[] urls = new URL[jarPaths.length];
        for (int i = 0; i < jarPaths.length; i++) {
            urls[i] = new File(jarPaths[i]).toURI().toURL();
        }
        String[] jarPackages = new String[whitelist.length + directLoading.length];
        System.arraycopy(whitelist, 0, jarPackages, 0, whitelist.length);
        System.arraycopy(directLoading, 0, jarPackages, whitelist.length, directLoading.length);
        jarLoader = new DirectLoadURLClassLoader(jarPackages, urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String pack : whitelist) {
            if (name.startsWith(pack)) {
                return jarLoader.loadClass(name);
            }
        }
        return super.loadClass(name, resolve);
    }
}
