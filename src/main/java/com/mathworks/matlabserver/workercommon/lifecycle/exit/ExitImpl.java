package com.mathworks.matlabserver.workercommon.lifecycle.exit;

/**
 * Shuts down the MATLAB process in the way appropriate to the MATLAB version in use.
 */
public interface ExitImpl {
	
    /**
     * Exit the MATLAB process.
     */
    void exit();
    
}
