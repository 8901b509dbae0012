/*
 * Queues a MATLAB command string to run once MATLAB is idle. While TESTING is set the command is
 * skipped, and failures only print a stack trace.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor;

import com.mathworks.jmi.Matlab;

public class WebWorker {

	/**
	 * Checked when the queued command runs, not when it is queued.
	 */
	public static boolean TESTING = false;
	
	public static void executeCommand(final String evalString){
		Matlab.whenMatlabIdle(new Runnable(){
			public void run(){
				if(!TESTING){
					try {
						Matlab.mtEval(evalString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
