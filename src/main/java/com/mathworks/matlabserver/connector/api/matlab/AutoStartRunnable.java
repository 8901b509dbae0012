package com.mathworks.matlabserver.connector.api.matlab;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabEvalRequest;
import com.mathworks.mvm.exec.MatlabExecutor;

/**
 * This class evals a piece of matlab code that runs the connector autostart, if it is available.
 * 
 *
 */
class AutoStartRunnable implements Runnable
{
	public void run()
	{
		// The which check turns the eval into a no-op when the autostart function is not on the
		// path.
		MatlabEvalRequest r = new MatlabEvalRequest("if ~isempty(which('connector.internal.autostart.run')), connector.internal.autostart.run, end;");
		MatlabExecutor exec = MvmContext.get().getExecutor();
		// Submitted without waiting for or checking the result.
		exec.submit(r);
	}
}
