package com.mathworks.matlabserver.workercommon.handler;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.mlservices.MLExecutionEvent;

/**
 * The execution state of MATLAB: whether it is busy and the status it last reported.
 */
@ExposeClass
public class StatusPayload {

    private boolean matlabBusy;
    private MLExecutionEvent.InterpretedStatus interpretedStatus;

    public boolean isMatlabBusy() {
        return matlabBusy;
    }

    public void setMatlabBusy(boolean matlabBusy) {
        this.matlabBusy = matlabBusy;
    }

    public MLExecutionEvent.InterpretedStatus getInterpretedStatus() {
        return interpretedStatus;
    }

    public void setInterpretedStatus(MLExecutionEvent.InterpretedStatus interpretedStatus) {
        this.interpretedStatus = interpretedStatus;
    }
}
