// Stand-in for the host desktop's interpreter event manager.
package com.mathworks.mvm.eventmgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners by the event class they were added for. An event reaches every listener added for
 * its class or a superclass of it.
 */
public class EventMgr {

    private final Map<Class<?>, CopyOnWriteArrayList<MvmListener>> listeners =
            new ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<MvmListener>>();

    public void addMvmListener(MvmListener listener, Class<? extends MvmEvent> eventClass) {
        CopyOnWriteArrayList<MvmListener> list = listeners.get(eventClass);
        if (list == null) {
            listeners.putIfAbsent(eventClass, new CopyOnWriteArrayList<MvmListener>());
            list = listeners.get(eventClass);
        }
        list.addIfAbsent(listener);
    }

    public void removeMvmListener(MvmListener listener, Class<? extends MvmEvent> eventClass) {
        CopyOnWriteArrayList<MvmListener> list = listeners.get(eventClass);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands the event to its listeners on the calling thread. */
    @SuppressWarnings("unchecked")
    public void fireMvmEvent(MvmEvent event) {
        for (Map.Entry<Class<?>, CopyOnWriteArrayList<MvmListener>> entry : listeners.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                for (MvmListener listener : entry.getValue()) {
                    listener.mvmChanged(event);
                }
            }
        }
    }
}
