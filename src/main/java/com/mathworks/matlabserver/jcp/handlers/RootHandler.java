/*
 * Mirrors the application's qualifying top-level Swing windows into a peer-model tree under a node
 * named "root", and republishes a summary of them as properties on that node. start creates the
 * root node, hooks the system clipboard, listens for AWT window events and replays windows that
 * are already displayable. Window open, show, activate, hide and close events feed
 * createWindowHandler and destroyWindowHandler. These keep at most maxGuis handlers built or
 * queued, with loadingWindows reserving slots until the event dispatch thread builds each handler.
 * Static helpers reach the single running instance, which start sets and stop clears.
 */
package com.mathworks.matlabserver.jcp.handlers;

import com.mathworks.matlabserver.jcp.handlers.windowHandlers.AbstractWindowHandler;
import com.mathworks.matlabserver.jcp.listeners.ClipboardListener;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RootHandler implements AWTEventListener {

    /**
     * Shared by every instance; start and stop add and remove this object as an AWT listener on
     * it.
     */
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    private static Clipboard clipboard;
    private static ClipboardListener clipboardListener;
    /**
     * Windows whose handler has been built; a concurrent map, so the iterations in cleanUpHandlers
     * and the visitors tolerate removals made while they run.
     */
    ConcurrentHashMap<Window, Handler> windowHandlers = new ConcurrentHashMap<Window, Handler>();
    /**
     * Windows given componentAdapter, kept so stop and handleWindowClosed can detach it again.
     */
    Set<Window> openWindows = new HashSet<Window>();
    /**
     * Qualifying windows that are showing, whether or not they hold a handler; windows beyond the
     * cap stay here so they are still listed in openGuis.
     */
    Set<Window> visibleWindows = new HashSet<Window>();
    /**
     * Windows whose handler is queued on the event dispatch thread but not yet built; they count
     * against maxGuis exactly like built ones.
     */
    Set<Window> loadingWindows = new HashSet<Window>();
    private static RootHandler instance = null;
    private Handler currentWindowHandler;
    private PeerModelManager manager;
    private PeerNode rootNode;
    /**
     * Identity token passed with every property update from this class and compared by reference
     * in shouldProcess.
     */
    private Object originator = new Object();
    /**
     * Cap on loadingWindows plus windowHandlers; with the default 6, a seventh visible window is
     * only listed, not built.
     */
    private int maxGuis = 6;

    // Skip events caused by this handler's own property updates.
    private boolean shouldProcess(Event event) {
        return event.getOriginator() != originator;
    }

    /**
     * Reacts to property sets from the peer side: a new selectedChild id focuses the matching
     * top-level handler's component, and a screen size change resizes every window handler.
     */
    private Observer rootListener = new Observer() {
        public void handle(Event event) {
            if (shouldProcess(event)) {
                String key = event.getData().get("key").toString();
                if (key.equals("selectedChild")) {
                    // selectedChild holds a peer node id; when no top-level handler has that id,
                    // nothing gets focus.
                    Handler handler = getHandlerById((String) event.getTarget().getProperty("selectedChild"));
                    if (handler != null) {
                        Component component = handler.getComponent();
                        component.requestFocus();
                    }
                }
                if (key.equals("screenWidth") || key.equals("screenHeight")) {
                    resizeWindows();
                }
            }
        }
    };

    /**
     * Attached to each opened window so that hiding a window frees its handler slot and showing it
     * again rebuilds the handler, without the window being closed.
     */
    private ComponentAdapter componentAdapter = new ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
            handleWindowShown((Window) e.getSource());
        }

        public void componentHidden(ComponentEvent e) {
            handleWindowHidden((Window) e.getSource());
        }
    };

    /**
     * Only stores the manager; nothing is registered and no root exists until start.
     */
    public RootHandler(PeerModelManager manager) {
        this.manager = manager;
    }

    public void start() {
        // Tearing down first lets start be called again without registering the AWT listener twice
        // or leaving an old root node behind.
        stop();
        try {
            clipboardListener = new ClipboardListener(manager);
            clipboard = toolkit.getSystemClipboard();
            clipboard.addFlavorListener(clipboardListener);
        } catch (Exception ignore) {
        }
        rootNode = manager.setRoot("root", getProperties());
        rootNode.addEventListener("propertySet", rootListener);
        toolkit.addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
        instance = this;
        // Windows opened before the listener was added never produce WINDOW_OPENED, so each
        // displayable one is replayed here.
        for (Window existingWindow : Window.getWindows()) {
            if (existingWindow.isDisplayable()) {
                handleWindowOpened(existingWindow);
            }
        }
    }

    public void stop() {
        // The AWT listener is removed first so no window event arrives while the sets are being
        // cleared.
        toolkit.removeAWTEventListener(this);
        // On the first call from start nothing has been assigned to clipboard yet, so a failure
        // here is swallowed.
        try {
            clipboard.removeFlavorListener(clipboardListener);
        } catch (Exception ignore) {
        }
        // Destroying handlers before rootNode is cleared matters: each destroyWindowHandler
        // republishes properties on rootNode. Runnables still queued by createWindowHandler later
        // see rootNode as null and build nothing.
        cleanUpHandlers();
        for (Window window : openWindows) {
            window.removeComponentListener(componentAdapter);
        }
        openWindows.clear();
        visibleWindows.clear();
        if (manager.hasRoot()) {
            manager.getRoot().destroy();
        }
        if (rootNode != null) {
            rootNode.destroy();
            rootNode = null;
        }
        instance = null;
    }

    /**
     * Has no effect while stopped. Lowering the cap destroys no handler; it only applies at the
     * next creation check.
     */
    public static void setMaxGuis(int newMaxGuis) {
        if (instance != null) {
            instance.maxGuis = newMaxGuis;
        }
    }

    public static int getMaxGuis() {
        // Reports 0 while stopped, not the configured cap.
        return (instance != null) ? instance.maxGuis : 0;
    }

    private void updateProperties() {
        // The selection is refreshed first so the published selectedChild matches the currently
        // active handled window.
        updateCurrentWindowHandler();
        rootNode.setProperties(getProperties(), originator);
    }

    /**
     * Starts from the clipboard listener's property map and adds tooltip state, the selected
     * child's peer id, or an empty string when none, and the openGuis list.
     */
    private Map<String, Object> getProperties() {
        Map<String, Object> props = clipboardListener.getClipboardProperties();

        props.put("enableTooltips", ToolTipManager.sharedInstance().isEnabled());
        if (currentWindowHandler != null) {
            props.put("selectedChild", currentWindowHandler.getPeerNode().getId());
        } else {
            props.put("selectedChild", "");
        }

        List<Map<String, Object>> openGuis = new ArrayList<Map<String, Object>>();
        // Built windows are listed first, then visible windows without a handler. With maxGuis 6
        // and 8 visible windows, 6 entries carry ids and 2 follow with isLoaded false. Order
        // within each group follows hash iteration.
        for (Window window : windowHandlers.keySet()) {
            openGuis.add(getOpenGuiInfo(window));
        }

        for (Window window : visibleWindows) {
            if (!windowHandlers.keySet().contains(window)) {
                openGuis.add(getOpenGuiInfo(window));
            }
        }

        props.put("openGuis", openGuis);
        return props;
    }

    /**
     * Only JFrame and JDialog contribute a title. A window still loading reports isLoaded true but
     * has no id until its handler is stored.
     */
    private Map<String, Object> getOpenGuiInfo(final Window window) {
        Map<String, Object> gui = new HashMap<String, Object>();
        if (window instanceof JFrame) {
            gui.put("title", ((JFrame) window).getTitle());
        } else if (window instanceof JDialog) {
            gui.put("title", ((JDialog) window).getTitle());
        } else {
            gui.put("title", "");
        }

        if (windowHandlers.keySet().contains(window) || loadingWindows.contains(window)) {
            gui.put("isLoaded", true);
        } else {
            gui.put("isLoaded", false);
        }

        if (windowHandlers.keySet().contains(window)) {
            gui.put("id", windowHandlers.get(window).getPeerNode().getId());
        }
        return gui;
    }

    public static Handler getCurrentWindowHandler() {
        if (instance != null) {
            return instance.currentWindowHandler;
        }
        return null;
    }

    /**
     * Linear scan over top-level handlers only, skipping any without a peer node; returns null
     * when nothing matches.
     */
    public Handler getHandlerById(String id) {
        for (Handler handler : windowHandlers.values()) {
            if (handler.getPeerNode() != null && handler.getPeerNode().getId().equals(id)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Only qualifying windows get through. Event ids other than the five below, such as
     * WINDOW_CLOSING, are ignored.
     */
    public void eventDispatched(AWTEvent e) {
        if (!(e.getSource() instanceof Window) || !shouldHandle((Window) e.getSource())) {
            return;
        }
        Window source = (Window) e.getSource();
        switch (e.getID()) {
            case WindowEvent.WINDOW_OPENED:
                handleWindowOpened(source);
                break;
            case WindowEvent.WINDOW_CLOSED:
                handleWindowClosed(source);
                break;
            case WindowEvent.WINDOW_ICONIFIED:
                handleWindowIconified(source);
                break;
            case WindowEvent.WINDOW_DEICONIFIED:
                handleWindowDeIconified(source);
                break;
            case WindowEvent.WINDOW_ACTIVATED:
                handleWindowActivated(source);
                break;
        }
    }

    private void handleWindowOpened(final Window window) {
        openWindows.add(window);
        // The window is recorded whether or not it qualifies; createWindowHandler does the
        // filtering. A window opened while hidden only triggers a property refresh.
        window.addComponentListener(componentAdapter);
        if (window.isVisible()) {
            createWindowHandler(window);
        } else {
            updateProperties();
        }
    }

    private void handleWindowShown(final Window window) {
        createWindowHandler(window);
    }
    /**
     * Activating a window that already has a handler takes the early return in
     * createWindowHandler, whose property refresh moves selectedChild to it.
     */
    private void handleWindowActivated(final Window window) {
        createWindowHandler(window);
    }

    private void handleWindowHidden(Window window) {
        // The window stays in openWindows with its listener attached, so showing it again rebuilds
        // the handler.
        destroyWindowHandler(window);
    }

    private void handleWindowClosed(Window window) {
        window.removeComponentListener(componentAdapter);
        openWindows.remove(window);
        destroyWindowHandler(window);
    }

    /**
     * Only flags the peer node; the handler and its slot are kept. Windows without a handler are
     * ignored.
     */
    private void handleWindowIconified(Window window) {
        if (windowHandlers.containsKey(window)) {
            windowHandlers.get(window).getPeerNode().setProperty("minimized", true);
        }
    }

    private void handleWindowDeIconified(Window window) {
        if (windowHandlers.containsKey(window)) {
            windowHandlers.get(window).getPeerNode().setProperty("minimized", false);
        }
    }

    /**
     * The selection moves only to the active window when it has a handler with a peer node;
     * otherwise the previous selection is kept, and it is cleared once its handler is no longer held.
     */
    private synchronized void updateCurrentWindowHandler() {
        Window window = FocusManager.getCurrentManager().getActiveWindow();
        if (window != null && windowHandlers.containsKey(window)) {
            Handler windowHandler = windowHandlers.get(window);
            if (windowHandler != null && windowHandler.getPeerNode() != null) {
                currentWindowHandler = windowHandler;
            }
        }
        if (currentWindowHandler != null && !windowHandlers.containsValue(currentWindowHandler)) {
            currentWindowHandler = null;
        }
    }

    /**
     * Works in two phases: under the lock it reserves a slot in loadingWindows, then builds the
     * handler later on the event dispatch thread. A window that is over the cap, already built or
     * already loading only triggers a property refresh.
     */
    private synchronized void createWindowHandler(final Window window) {
        if (!shouldHandle(window)) return;

        // Added before the cap check so that a window refused for lack of a slot is still listed,
        // and createWindowHandlerIfNecessary can pick it up later.
        visibleWindows.add(window);

        // Example: with maxGuis 6, 4 built and 2 loading give 6 >= 6, so the new window is
        // refused.
        if (loadingWindows.size() + windowHandlers.size() >= maxGuis || windowHandlers.containsKey(window) || loadingWindows.contains(window)) {
            updateProperties();
            return;
        }

        loadingWindows.add(window);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor as the synchronized create and destroy methods, so
                // building cannot interleave with them.
                synchronized (RootHandler.this) {
                    try {
                        // Rechecked because the window may have been hidden, and so dropped from
                        // visibleWindows, or stop may have run after the task was queued.
                        if (!windowHandlers.containsKey(window) && rootNode != null && visibleWindows.contains(window)) {
                            Handler windowHandler = HandlerFactory.getHandler(window);
                            windowHandler.handle(null, window, rootNode);
                            windowHandlers.put(window, windowHandler);
                            // A modal window becomes the selection as soon as its handler exists.
                            if (WindowUtils.isModal(window)) {
                                currentWindowHandler = windowHandler;
                            }
                            updateProperties();
                        }
                    } finally {
                        // The reservation is released even when building throws, so a failed
                        // window cannot hold a slot for good.
                        loadingWindows.remove(window);
                    }
                }
            }
        });
    }

    /**
     * Frees the slot, then lets at most one waiting visible window claim it before republishing.
     */
    private synchronized void destroyWindowHandler(Window window) {
        if (windowHandlers.containsKey(window)) {
            Handler windowHandler = windowHandlers.remove(window);
            windowHandler.destroy();
        }
        visibleWindows.remove(window);
        createWindowHandlerIfNecessary();
        updateProperties();
    }

    /**
     * Returns when every visible window already holds a slot or the cap is reached. Example: 7
     * visible, 5 built, 1 loading and maxGuis 6 gives 7 > 6 but 6 >= 6, so nothing starts.
     */
    private void createWindowHandlerIfNecessary() {
        if (visibleWindows.size() <= loadingWindows.size() + windowHandlers.size()
                || (loadingWindows.size() + windowHandlers.size() >= maxGuis)) {
            return;
        }

        // Sorting by window name makes the choice of waiting window independent of hash order; the
        // comparator treats any pair with a null name as equal.
        Window[] windows = visibleWindows.toArray(new Window[visibleWindows.size()]);
        Arrays.sort(windows, new Comparator<Window>() {
            public int compare(Window o1, Window o2) {
                if (o1.getName() == null || o2.getName() == null) {
                    return 0;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });

        // Only the first waiting window is started; its build is queued and checked against the
        // cap again inside createWindowHandler.
        for (Window openWindow : windows) {
            if (!windowHandlers.keySet().contains(openWindow) && !loadingWindows.contains(openWindow)) {
                createWindowHandler(openWindow);
                return;
            }
        }
    }

    /**
     * Rejects the window named MainDesktopFrame and frames titled Figure, then accepts only
     * JFrame, JDialog and JPopupMenu instances.
     */
    private boolean shouldHandle(Component window) {
        if (window.getName() != null && window.getName().equals("MainDesktopFrame")) {
            return false;
        }

        if (window instanceof JFrame || window instanceof JDialog || window instanceof JPopupMenu) {
            if (window instanceof Frame && ((Frame) window).getTitle() != null && ((Frame) window).getTitle().equals("Figure")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each destroy is guarded separately so one failure does not stop the rest; the final clear
     * drops any handler still left in the map.
     */
    public void cleanUpHandlers() {
        for (Window window : windowHandlers.keySet()) {
            try {
                destroyWindowHandler(window);
            } catch (Exception ignore) {
            }
        }
        windowHandlers.clear();
    }

    public void resizeWindows() {
        // Runs on the event dispatch thread and resizes only handlers that are
        // AbstractWindowHandler instances.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (Handler handler : windowHandlers.values()) {
                    if (handler instanceof AbstractWindowHandler) {
                        ((AbstractWindowHandler) handler).resize();
                    }
                }
            }
        });
    }

    /**
     * With a running instance and a window, the window is forgotten and its slot freed through the
     * normal path; otherwise only the handler itself is destroyed.
     */
    public static void cleanupHandler(Window window, Handler handler) {
        if (window != null && instance != null) {
            instance.openWindows.remove(window);
            instance.destroyWindowHandler(window);
        } else {
            handler.destroy();
        }
    }

    /**
     * Hands the visitor to each top-level handler in turn; the walk through each handler's tree is
     * done by the handler. Does nothing while stopped.
     */
    public static void accept(HandlerVisitor visitor) {
        if (instance != null) {
            for (Handler handler : instance.windowHandlers.values()) {
                handler.accept(visitor);
            }
        }
    }

    public static void acceptPostOrder(HandlerVisitor visitor) {
        if (instance != null) {
            for (Handler handler : instance.windowHandlers.values()) {
                handler.acceptPostOrder(visitor);
            }
        }
    }

    public static void accept(HandlerVisitor.Cancellable visitor) {
        if (instance != null) {
            for (Handler handler : instance.windowHandlers.values()) {
                handler.accept(visitor);
            }
        }
    }

    public static void acceptPostOrder(HandlerVisitor.Cancellable visitor) {
        if (instance != null) {
            for (Handler handler : instance.windowHandlers.values()) {
                handler.acceptPostOrder(visitor);
            }
        }
    }

    /**
     * Blocks until the lookup has run on the event dispatch thread, so it must not be called from
     * that thread, where invokeAndWait throws an Error. An interruption or a failure inside the
     * lookup is printed and yields null.
     */
    public static String getDomIdByComponent(final Component component) {
        final Handler[] handler = new Handler[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    handler[0] = getHandlerByComponent(component);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (handler[0] != null && handler[0].getPeerNode() != null) {
            // Example: a matching peer node with id 42 gives mgg_42.
            return "mgg_" + handler[0].getPeerNode().getId();
        }
        return null;
    }

    public static Handler getHandlerByComponent(final Component component) {
        final Handler[] handlers = new Handler[1];
        // A handler matches when it reports owning the component or when its component is a Swing
        // ancestor of the component.
        acceptPostOrder(new HandlerVisitor.Cancellable() {
            public boolean visit(Handler handler) {
                if (handler.ownsComponent(component) || SwingUtilities.isDescendingFrom(component, handler.getComponent())) {
                    handlers[0] = handler;
                    return true;
                } else {
                    return false;
                }
            }
        });
        return handlers[0];
    }

    /**
     * Unlike getHandlerById, which scans only top-level handlers, this walks every handler reached
     * by the visitors.
     */
    public static com.mathworks.matlabserver.jcp.handlers.Handler getHandlerByNodeId(final String id) {
        final com.mathworks.matlabserver.jcp.handlers.Handler[] result = new com.mathworks.matlabserver.jcp.handlers.Handler[1];
        accept(new com.mathworks.matlabserver.jcp.handlers.HandlerVisitor.Cancellable() {
            public boolean visit(com.mathworks.matlabserver.jcp.handlers.Handler handler) {
                if (handler.getPeerNode().getId().equals(id)) {
                    result[0] = handler;
                    return true;
                } else {
                    return false;
                }
            }
        });
        return result[0];
    }

    /**
     * Collects every visited handler whose type equals the given string exactly; returns an empty
     * array when none match or the instance is stopped.
     */
    public static com.mathworks.matlabserver.jcp.handlers.Handler[] getHandlersByType(final String type) {
        final List<com.mathworks.matlabserver.jcp.handlers.Handler> result = new ArrayList<com.mathworks.matlabserver.jcp.handlers.Handler>();
        accept(new com.mathworks.matlabserver.jcp.handlers.HandlerVisitor() {
            public void visit(com.mathworks.matlabserver.jcp.handlers.Handler handler) {
                if (handler.getType().equals(type)) {
                    result.add(handler);
                }
            }
        });
        return result.toArray(new com.mathworks.matlabserver.jcp.handlers.Handler[result.size()]);
    }

    /**
     * Prints each top-level handler's tree to standard output, starting at depth 0, then a
     * newline; prints nothing while stopped.
     */
    public static void printHandlers() {
        if (instance != null) {
            StringBuilder builder = new StringBuilder();
            for (Handler handler : instance.windowHandlers.values()) {
                handler.buildString(builder, 0);
            }
            System.out.print(builder.toString());
            System.out.println();
        }
    }

    /**
     * Reports true when any component is reached from more than one handler, printing a line for
     * each repeat. The list lookup uses equals and scans the whole list for each component
     * visited.
     */
    public static boolean checkForDuplicates() {
        final List<Component> components = new ArrayList<Component>();
        final boolean[] multipleDetected = {false};
        accept(new HandlerVisitor() {
            public void visit(Handler handler) {
                Component c = handler.getComponent();
                if (components.contains(c)) {
                    multipleDetected[0] = true;
                    System.out.println("Component " + c.toString() + " mapped to multiple handlers");
                } else {
                    components.add(c);
                }
            }
        });
        return multipleDetected[0];
    }
}
