package com.mathworks.matlabserver.workercommon.cosg.evalstatus;

import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStatusMonitor;
import com.mathworks.mlservices.MLExecuteServices;

/**
 *
 * EvalListenerRegistrar registers the eval status monitor
 * as a MATLAB execution listener
 */
public class EvalListenerRegistrar {
    /**
     * Registers the same singleton that StatusRequestHandler reads, so status requests see state
     * updated by MATLAB execution events.
     */
    public static void registerListener() {
        EvalStatusMonitor evalServices = EvalStatusMonitor.getInstance();
        MLExecuteServices.addMLExecutionListener(evalServices);
    }
}
