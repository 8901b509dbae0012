// Stand-in for the host desktop's change of the interpreter's execution state.
package com.mathworks.mlservices;

import javax.swing.event.ChangeEvent;

public class MLExecutionEvent extends ChangeEvent {

    public enum InterpretedStatus { UNSET, BUSY }

    private final InterpretedStatus interpretedStatus;

    public MLExecutionEvent(Object source, InterpretedStatus interpretedStatus) {
        super(source);
        this.interpretedStatus = interpretedStatus;
    }

    public InterpretedStatus getInterpretedStatus() {
        return interpretedStatus;
    }
}
