/*
 * Loading this class asks AutoStartHelper to start the autostart service when applicable.
 */
package com.mathworks.matlabserver.connector.api.matlab;

public class AutoStart {

	static
	{
		AutoStartHelper.startServiceIfApplicable();
	}
	
	private AutoStart() { }
}
