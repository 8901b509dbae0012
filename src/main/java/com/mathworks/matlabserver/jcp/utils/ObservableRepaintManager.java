package com.mathworks.matlabserver.jcp.utils;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * RepaintManager that notifies registered listeners when their components are repainted.
 */
public class ObservableRepaintManager extends RepaintManager {

    private static Logger logger = Logger.getLogger(ObservableRepaintManager.class.getName());

    /**
     * Created lazily by getInstance(). The constructor is public, so other instances can be built,
     * and they share the static listener map below.
     */
    private static ObservableRepaintManager instance = null;

    /**
     * Singleton
     *
     * @return RepaintManager instance
     */
    public static synchronized ObservableRepaintManager getInstance() {
        if (instance == null) {
            instance = new ObservableRepaintManager();
        }
        return instance;
    }

    // map of components to their repaint listeners
    private static final Map<JComponent, Set<RepaintListener>> listenersByComponent = new HashMap<JComponent, Set<RepaintListener>>();

    // uses reflection to access the protected dirtyComponents field of RepaintManager.
    // We access this to determine the components that are dirty, this way when a listener is
    // called we know which component got repainted.
    private final Field dirtyComponentsField;

    /**
     * Fails with IllegalStateException when RepaintManager has no dirtyComponents field, because
     * paintDirtyRegions cannot tell which components were repainted without it.
     */
    public ObservableRepaintManager() {
        super();
        try {
            dirtyComponentsField = RepaintManager.class.getDeclaredField("dirtyComponents");
            dirtyComponentsField.setAccessible(true);
        } catch (NoSuchFieldException nsfe) {
            throw new IllegalStateException("This should never happen unless the JVM changes");
        }
    }

    /**
     * Add RepaintListener for a given component
     *
     * @param component the component
     * @param listener  the RepaintListener which will be notified for repaints
     */
    public synchronized void addRepaintListener(JComponent component, RepaintListener listener) {
        synchronized (listenersByComponent) {
            // Listeners are kept in a HashSet, so adding the same listener twice for one component
            // stores it once.
            if (!listenersByComponent.containsKey(component)) {
                listenersByComponent.put(component, new HashSet<RepaintListener>());
            }

            listenersByComponent.get(component).add(listener);
        }
    }

    /**
     * Remove RepaintListener from a component
     *
     * @param component the component
     * @param listener  the RepaintListener to remove
     */
    public synchronized void removeRepaintListener(JComponent component, RepaintListener listener) {
        synchronized (listenersByComponent) {
            if (listenersByComponent.containsKey(component)) {
                listenersByComponent.get(component).remove(listener);
                // The component's entry is dropped once its last listener goes, so paintDirtyRegions
                // only scans components that still have listeners.
                if (listenersByComponent.get(component).isEmpty()) {
                    listenersByComponent.remove(component);
                }
            }
        }
    }

    /**
     * Actually paints the dirty components and fires the events for appropriate listeners.
     */
    @Override
    public void paintDirtyRegions() {
        // Keep a list of events that we will use for the later invokeLater since it needs to be final
        final List<RepaintEvent> listeners = new ArrayList<RepaintEvent>();
        // The dirty map is read before super.paintDirtyRegions() runs, while it still holds the
        // regions about to be painted. If reading fails, the warning is logged and painting still
        // goes ahead with no events.
        try {
            Map<Component, Rectangle> dirtyComponents = (Map<Component, Rectangle>) dirtyComponentsField.get(this);
            synchronized (listenersByComponent) {
            // Each dirty component may contain any number of sub-components of interest that were marked dirty.
            for (Map.Entry<Component, Rectangle> dirty : dirtyComponents.entrySet()) {
                // To determine if any interesting components have been redrawn we have to check if they are a child/descendent of the dirty element.
                for (Map.Entry<JComponent, Set<RepaintListener>> entry : listenersByComponent.entrySet()) {
                    // Check if it is a child of the dirty element
                    // The entry could be part of another parent, thus need to check dimensions
                    if (SwingUtilities.isDescendingFrom(entry.getKey(), dirty.getKey()) && dirty.getValue().width > 0 && dirty.getValue().height > 0) {
                        // It is, so we'll notify
                        for (RepaintListener listener : entry.getValue()) {
                            // A component that descends from several dirty entries yields one
                            // event per entry and listener, so a listener can be called more than
                            // once per pass. Dirty rectangles with zero width or height are
                            // ignored.
                            listeners.add(new RepaintEvent(listener, entry.getKey()));
                        }
                    }
                }
            }
            }
        } catch (Exception ex) {
            // Error getting dirty components so we can't notify listeners, just log the error
            logger.log(Level.WARNING, "Unable to get dirty components: ", ex);
        }

        // Events are posted with invokeLater, so listeners run after this paint pass has finished
        // rather than before the components are drawn.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (RepaintEvent event : listeners) {
                    event.listener.componentRepainted(event.component);
                }
            }
        });
        super.paintDirtyRegions();
    }

    /**
     * Pairs a listener with the component it was registered for. The pairs are captured while
     * scanning, so the later runnable does not read the shared map.
     */
    private class RepaintEvent {
        public final RepaintListener listener;

        public final JComponent component;

        public RepaintEvent(RepaintListener listener, JComponent component) {
            this.listener = listener;
            this.component = component;
        }
    }
}
