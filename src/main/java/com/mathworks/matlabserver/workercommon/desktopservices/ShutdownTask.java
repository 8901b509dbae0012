/*
 * Runnable that shuts down through the exit implementation held by ExitImplHolder. It then always
 * logs a severe warning that no exit implementation was injected, whether or not the exit
 * succeeded.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.workercommon.lifecycle.exit.ExitImplHolder;

import java.util.logging.Level;

/**
 * A task that invokes the injected exit implementation, then reports that
 * no ExitImpl was injected.
 */
class ShutdownTask implements Runnable {
    
    final ExitImpl exitImpl;
    
    ShutdownTask(ExitImpl exitImpl) {
        this.exitImpl = exitImpl;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        invokeExit();
        warnExitNotInjected();
    }
    
    private void invokeExit() {
        try {
            // When no implementation has been set, getExitImpl returns null; the resulting
            // exception is caught and logged like any other exit failure.
            ExitImplHolder.getExitImpl().exit();
        }
        catch (Exception e) {
            ExitImpl.logger.log(Level.SEVERE, 
                "Problem shutting down the Worker EvalService", e);
        }
    }
    
    private void warnExitNotInjected() {
        ExitImpl.logger.severe("workercommon ExitImpl method is empty, inject an ExitImpl for the MATLAB version of interest");
    }
    
}
