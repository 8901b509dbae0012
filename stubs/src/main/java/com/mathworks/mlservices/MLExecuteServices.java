// Stand-in for the host desktop's execution services.
package com.mathworks.mlservices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the execution listeners. The plain host's executor reports BUSY while its host thread runs a
 * request and UNSET (nothing being interpreted) once it is done.
 */
public class MLExecuteServices {

    private static final List<MLExecutionListener> listeners = new CopyOnWriteArrayList<MLExecutionListener>();

    public static void addMLExecutionListener(MLExecutionListener listener) {
        listeners.add(listener);
    }

    /** Tells every listener of the interpreter's new status, on the calling thread. */
    public static void fireStatusChanged(Object source, MLExecutionEvent.InterpretedStatus status) {
        MLExecutionEvent event = new MLExecutionEvent(source, status);
        for (MLExecutionListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
