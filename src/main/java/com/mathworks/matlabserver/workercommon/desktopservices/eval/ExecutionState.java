/*
 * Holds the most recent interpreted MATLAB status and whether that status counts as busy;
 * ExecutionStateMonitor updates the package-private fields in place, so callers holding this
 * object see later changes rather than a snapshot.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.mlservices.MLExecutionEvent;

public class ExecutionState
{
    final ExecutionStateMonitor owner;
    MLExecutionEvent.InterpretedStatus interpretedStatus = MLExecutionEvent.InterpretedStatus.UNSET;
    boolean matlabBusy = false;
    
    public ExecutionState(ExecutionStateMonitor owner, MLExecutionEvent.InterpretedStatus interpretedStatus,
      boolean matlabBusy)
    {
        this.owner = owner;
        this.interpretedStatus = interpretedStatus;
        this.matlabBusy = matlabBusy;
    }
    
    public boolean isMatlabBusy()
    {
        return matlabBusy;
    }
    
    public MLExecutionEvent.InterpretedStatus getInterpretedStatus()
    {
        return interpretedStatus;
    }
}
