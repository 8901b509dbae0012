package com.mathworks.matlabserver.connector.api;

/**
 * Server abstraction layer
 * 
 *
 */
public interface ServerBase
{
	/**
	 * Refreshes the server.
	 * @return true if server is running and is able to perform the operation. False otherwise.
	 */
	boolean refresh();
	
	/**
	 * Stops the server immediately.
	 * @return true if server is running and has stopped. False otherwise.
	 */
	boolean stop();
	
	/**
	 * Returns a boolean indicating if server is running
	 * @return true if server is running. False otherwise.
	 */
	boolean isRunning();
}
