package com.mathworks.matlabserver.connector.api;

/**
 * Entry point that triggers the MATLAB AutoStart implementation by loading its class.
 */
public class AutoStart {
	
	static
	{
		// Invoke the static initializer of the class
		try
		{
			// Loading this class runs its static block, which starts the autostart check.
			Class.forName (com.mathworks.matlabserver.connector.api.matlab.AutoStart.class.getName ());
		}
		catch (Exception e)
		{
			assert(false);
		}
	}
	
	private AutoStart() { }
}
