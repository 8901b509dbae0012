package com.mathworks.matlabserver.connector.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

/**
 * URLClassLoader that will directly load classes that match any of the packages in the constructor string list
 *
 */
public class DirectLoadURLClassLoader extends URLClassLoader {
	
	private String[] packagesToDirectlyLoad;
	
	/**
	 * 
	 * @param packages List of strings that represent packages that need to be loaded with this ClassLoader before
	 *  trying the parent class loader.
	 */
	public DirectLoadURLClassLoader(String[] packages, URL[] urls, ClassLoader parent) {
		super(urls, parent);
		
		this.packagesToDirectlyLoad = packages;
	}
	
	/**
	 * Overrides ClassLoader.loadClass.  Directly loads the registered packages.  Otherwise loads with the 
	 *  parent ClassLoader.
	 */
	@Override
    public synchronized Class<?> loadClass(String name) throws ClassNotFoundException
    {
        // Reuses a class this loader already defined, because defining the same name twice through
        // findClass throws LinkageError.
        Class<?> result = findLoadedClass(name);
        if (result != null)
		{
            return result;
		}

        for (String pack : this.packagesToDirectlyLoad)
        {
            // This is a plain prefix match, so "org.slf4j" also matches "org.slf4jx". Matching
            // names never reach the parent and throw ClassNotFoundException if they are not in
            // this loader's URLs.
            if (name.startsWith(pack))
            {
            	return findClass(name);
            }
        }
		
		// Non-matching names use the standard parent-first delegation.
		return super.loadClass(name);
    }
	
	/**
	 * Overrides ClassLoader.getResources.  Resources whose name matches a registered package are looked up
	 *  only in this loader's URLs.
	 */
	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		
		for (String pack : this.packagesToDirectlyLoad)
        {
            if (name.startsWith(pack))
            {
            	// Only this loader's URLs are searched for matching names, and the parent's copies
            	// are left out.
            	return this.findResources(name);
            }
        }
        return super.getResources(name);
    }
}
