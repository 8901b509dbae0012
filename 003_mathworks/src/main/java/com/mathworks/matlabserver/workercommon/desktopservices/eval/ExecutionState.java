package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.mlservices.MLExecutionEvent;

/**
 * Information about a single execution state - includes whether MATLAB is busy, current
 * interpreted status value, etc
 */
public class ExecutionState {
    /**
     * Listener this state belongs to; fixed once constructed.
     */
    final MatlabExecutionStateListener owner;

    /** MATLAB appears to be busy */
    boolean matlabBusy = false;
    /** What MATLAB thinks it is (busy / idle etc) */
    MLExecutionEvent.InterpretedStatus interpretedStatus =
        MLExecutionEvent.InterpretedStatus.UNSET;

    /**
     * Both fields are overwritten with the caller's values, so the UNSET and false initializers
     * never survive construction.
     */
    public ExecutionState(MatlabExecutionStateListener owner,
                          MLExecutionEvent.InterpretedStatus initialValue,
                          boolean matlabBusy) {
        this.owner = owner;
        this.interpretedStatus = initialValue;
        this.matlabBusy = matlabBusy;
    }

    public boolean isMatlabBusy() {
        return matlabBusy;
    }

    public MLExecutionEvent.InterpretedStatus getInterpretedStatus() {
        return interpretedStatus;
    }
}
