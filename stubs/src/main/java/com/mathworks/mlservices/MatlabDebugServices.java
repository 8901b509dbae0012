// Stand-in for the host desktop's debugger services.
package com.mathworks.mlservices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the debugger observers. The plain host has no debugger, so they hear no notices.
 */
public class MatlabDebugServices {

    private static final List<MatlabDebugObserver> observers = new CopyOnWriteArrayList<MatlabDebugObserver>();

    public static void addDefaultObserverListener(MatlabDebugObserver observer) {
        observers.add(observer);
    }

    public static void removeDefaultObserverListener(MatlabDebugObserver observer) {
        observers.remove(observer);
    }
}
