package com.mathworks.matlabserver.connector.api;

import com.mathworks.jmi.OpaqueJavaInterface;

/**
 * Initializes and registers the custom class loader
 *
 */
public final class ClassLoaderHelper
{
	private static FilteredClassLoader loader = null;
	private static boolean isLoaded = false;
	
	// Anything that matches any of the following strings will use the filtered class loader from this package
	private static String[] whitelist = {
		"com.mathworks.matlabserver"
			, "com.mathworks.messageservice"
			, "com.mathworks.peermodel"
			, "org.eclipse.jetty"
			, "com.google.gson"
	};
	
	// Anything that matches any of the following strings will be loaded directly
	private static String[] directLoading = {
		"javax.servlet"
		,"org.apache.jasper.servlet.JspServlet"
		,"org.apache.log4j"
		,"org.slf4j"
        ,"org/slf4j" // Path form, for resource lookups
	};
	
	public synchronized static void initialize(String[] jarPaths) throws Exception
	{
		
		// Only the first call builds and registers a loader; later calls change nothing, even with
		// different jar paths.
		if (loader == null)
		{
			loader = new FilteredClassLoader(jarPaths, whitelist, directLoading, ClassLoader.getSystemClassLoader());
			OpaqueJavaInterface.registerClassLoader(loader);
			// Set only after registration returns. If registerClassLoader throws, loader is
			// already assigned, so later calls skip setup and isInitialized stays false.
			isLoaded = true;
		}
	}
	
	public synchronized static boolean isInitialized()
	{
		return isLoaded;
	}
}
