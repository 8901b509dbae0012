package com.mathworks.matlabserver.connector.api;

import org.apache.commons.lang.NotImplementedException;

/**
 * Factory for obtaining access to the server.
 * 
 *
 */
public final class ServerFactory
{
	/**
	 * volatile so that the unsynchronized getServer sees the latest value from setServerImpl.
	 */
	private static volatile ServerBase serverImpl = null;
	
	/**
	 * Returns an object that implements the ServerBase interface to talk to the server.
	 * @return object implementing the ServerBase interface
	 */
	public static ServerBase getServer()
	{
		// Throws until setServerImpl has run, and again after it is called with null.
		if (serverImpl == null)
		{
			throw new NotImplementedException();
		}
		
		return serverImpl;
	}
	
	/**
	 * Sets the implementation of the ServerBase. If an Server is already running, it's stopped
	 * first, and then the implementation object's reference is replaced.
	 * 
	 * @param server Server implementation.
	 */
	public synchronized static void setServerImpl(ServerBase server)
	{
		// Passing the same running instance stops it and keeps it as the implementation.
		if ((serverImpl != null) && (serverImpl.isRunning()))
		{
			serverImpl.stop();
		}

		serverImpl = server;
	}
}
