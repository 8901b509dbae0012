// Stand-in for the host desktop's execution services.
package com.mathworks.mlservices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the execution listeners. The plain host reports no execution state changes, so a listener
 * keeps the state it starts with.
 */
public class MLExecuteServices {

    private static final List<MLExecutionListener> listeners = new CopyOnWriteArrayList<MLExecutionListener>();

    public static void addMLExecutionListener(MLExecutionListener listener) {
        listeners.add(listener);
    }
}
