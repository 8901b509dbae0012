package com.mathworks.matlabserver.workercommon.lifecycle.exit;

/**
 * Gives access to the exit implementation injected for the MATLAB version in use.
 */
public final class ExitImplHolder {

    /**
     * This stays null until something assigns it, so callers of getExitImpl() must cope with null.
     */
    private static ExitImpl exitImpl;
    
    /**
     * Get the wrapped exit handler.
     * 
     * @return The ExitImpl, which will be null if none is set.
     */
    public static ExitImpl getExitImpl() {
        return exitImpl;
    }
    
}
