package com.mathworks.matlabserver.workercommon.handler;

import com.mathworks.matlabserver.workercommon.desktopservices.eval.ExecutionStateMonitor;
import com.mathworks.mlservices.MLExecuteServices;

/**
 * A small helper class to facilitate registering an MLExecutionListener
 * so the execution state of MATLAB is tracked by the ExecutionStateMonitor.
 */
public class EvalListenerRegistrar {
    
    /**
     * Register a new MLExecutionListener so we can keep track of the state of MATLAB
     */
    public static void registerExecutionListener() {
        
        // The shared ExecutionStateMonitor singleton is itself the listener. Only after this runs
        // does the state it reports follow MATLAB executions.
        MLExecuteServices.addMLExecutionListener(
                ExecutionStateMonitor.getInstance());
    
    }
    
}
