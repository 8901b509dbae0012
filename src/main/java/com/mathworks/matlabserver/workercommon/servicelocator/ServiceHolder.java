package com.mathworks.matlabserver.workercommon.servicelocator;

import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;

/**
 * Holds the worker's services for the code that runs when the worker exits.
 */
public final class ServiceHolder {

    private static final ServiceHolder instance = new ServiceHolder();

    private ServiceHolder() {
    }

    public static ServiceHolder getInstance() {
        return instance;
    }

    /**
     * Stops the evaluation service: every eval or feval still waiting for MATLAB stops waiting, and
     * later ones no longer wait.
     */
    public void shutdownEvalService() {
        EvalStopFlag.interruptRequested = true;
    }
}
