package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.handlers.RootHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.AbstractContainerHandler;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Abstract class for handlers of top-level windows.
 *
 * This base class encapsulates shared characteristics of top-level windows including frames (JFrames)
 * and dialogs (JDialogs).  Specifically, this class handles setting the size and location
 * of the window, as well as handling its closing event.  When nested within this class's peer node
 * it handles the window's menubar, and the window's content.
 *
 */
public abstract class AbstractWindowHandler extends AbstractContainerHandler {

    /**
     * Null until handleMenuBar() finds a handler for the current menubar; both listener callbacks
     * and destroy() rely on that to know whether a menubar handler must be destroyed.
     */
    private Handler menuBarHandler;  //Menubar Handler -- null if the menubar has not been handled
    private ContainerListener menuBarListener;

    private Container rootContainer;

    private int defaultX; //Default X-coordinate for the top-left of the window
    private int defaultY; //Default Y-coordinate for the top-left of the window

    private PropertyChangeListener propertyChangeListener;

    private WindowUtils windowUtils; //Utilities for managing positioning of the window


    {

        //Listeners for the menubar being added to or removed from the window
        menuBarListener = new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                // This fires for any component added to the watched containers, so the handler is
                // rebuilt only when the menubar instance actually differs from the one already
                // handled.
                Component previousMenuBar = null;
                if(menuBarHandler != null)
                    previousMenuBar = menuBarHandler.getComponent();

                // Reference comparison: if the menubar was replaced by null, the old handler is
                // destroyed and handleMenuBar() then does nothing.
                if(previousMenuBar != getMenuBar()) {
                    if(menuBarHandler != null) {
                        menuBarHandler.destroy();
                        menuBarHandler = null;
                    }

                    handleMenuBar();
                }
            }

            //Destroys the menubar handler once the window no longer has a menubar.
            @Override
            public void componentRemoved(ContainerEvent e) {
                if(menuBarHandler != null && getMenuBar() == null) {
                    menuBarHandler.destroy();
                    menuBarHandler = null;
                }
            }
        };

        propertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                markDirty();
            }
        };
    }

    @Override
    public String getType() { return "GUIContainer"; }

    public Window getWindow() {
        // SwingUtilities.getRoot returns null while the component is not inside a window, which is
        // why callers check getWindow() for null.
        return (Window) SwingUtilities.getRoot(component);
    }

    /**
     * Handle this window and the window's menubar.  Top-level windows are their own
     * JS components and are not wrapped as a container component.
     *
     * Components and listeners are wired up by the peer node in AbstractContainerHandler.handle().
     *
     * @param parentHandler the handler for this component's parent
     * @param component the component handled by this handler
     * @param parent the parent peer node (with respect to an existing peer node hierarchy)
     */
    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {

        // Must come first: the bounds computed below, and later resize(), resize events and
        // getInsets(), all use windowUtils.
        windowUtils = new WindowUtils(parent);

        //Grab default size and location properties
        Window window = (Window) component;
        // The window is sized and validated before its content is handled, so the content is laid
        // out at the new size.
        Rectangle dims = windowUtils.getNewWindowBounds(window);
        window.setSize(dims.getSize());
        window.validate();

        //Storing the default position (it will be overridden by
        //any setting of the window's location)
        defaultX = dims.x;
        // Kept as fallbacks for getLeft()/getTop() until the peer node holds "left" and "top".
        defaultY = dims.y;

        //Handle the window's content as this handler's container.
        rootContainer = (Container) component;
        // The peer node wraps the window's content, while rootContainer keeps the window itself
        // for listeners and ownsComponent().
        super.handle(parentHandler,WindowUtils.getWindowContent(rootContainer),parent);

        //Add the menubar
        handleMenuBar();
    }

    /**
     * Handles the menubar if one exists.
     */
    protected void handleMenuBar() {

        JMenuBar menuBar = getMenuBar();

        if (menuBar != null) {
            // If no handler exists for this menubar, menuBarHandler stays null and the next
            // componentAdded event tries again.
            menuBarHandler = HandlerFactory.getHandler(menuBar);

            if(menuBarHandler != null) {
                menuBarHandler.handle(this, menuBar, peerNode, container);
            }
        }
    }

    protected abstract String getTitle();

    protected abstract JMenuBar getMenuBar();

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> properties = super.doGetProperties(component);

        String title = getTitle() != null ? getTitle() : "";
        // An empty string replaces a null title; a title of exactly "Figure" or "Figure " marks
        // this handler filtered below.
        properties.put("title", title);
        properties.put("dockable", isDockable());

        //Used the basic window dockability -- not including toolbar impact.
        properties.put("docked", isDocked());
        properties.put("resizable", isResizable());
        properties.put("modal", WindowUtils.isModal(getWindow()));

        //Okay to give default values to maintain support
        properties.put("left", new Double(getLeft()));
        // Position comes from the peer node once set there; otherwise from the defaults stored in
        // handle().
        properties.put("top", new Double(getTop()));

        //Filter out figure windows without a proper title
        setFiltered(title.matches("^Figure ?$"));

        return properties;
    }

    public boolean isDockable() {
        if (peerNode == null) {
            return WindowUtils.isDockable(getWindow());
        }

        // Once the peer node exists, its stored "dockable" value is used; it is unboxed, so it
        // must have been set.
        return (Boolean) peerNode.getProperty("dockable");
    }

    public boolean isDocked() {
        if(peerNode == null)
            return WindowUtils.isDefaultDocked(getWindow()) && isDockable();

        // A window is reported as docked only while it is also dockable, whatever the stored
        // "docked" value says.
        return ((Boolean) peerNode.getProperty("docked")) && isDockable();
    }

    protected boolean isResizable() { return true; }

    public void resize () {

        // Reads and changes Swing window state, so it must run on the event dispatch thread.
        assert SwingUtilities.isEventDispatchThread();

        if(getWindow() != null) {

            // Keeps the window's current size and only recomputes bounds at the stored position.
            Rectangle newDims = windowUtils.getWindowBounds(getLeft(), getTop(),
                    new Dimension(getWindow().getWidth(), getWindow().getHeight()));
            updateWindowSizeAndPosition(newDims);
        }
    }

    /**
     * Handles requests arriving through the peer node; the work is moved onto the event dispatch
     * thread because it touches Swing.
     */
    private Observer windowObserver = new Observer() {
        public void handle(final Event event) {

            invokeLaterEDT(new Runnable() {
                @Override
                public void run() {

                    if (event.getData().get("type").equals("windowClosing")) {
                        if (getWindow() != null && getWindow().isVisible()) {
                            // A visible window gets a real WINDOW_CLOSING event so its own close
                            // handling and listeners run; otherwise the handler is cleaned up
                            // directly.
                            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                                    new WindowEvent(getWindow(), WindowEvent.WINDOW_CLOSING)
                            );
                        }
                        else {
                            RootHandler.cleanupHandler(getWindow(), AbstractWindowHandler.this);
                        }
                    }
                    else if (event.getData().get("type").equals("resize")) {

                        //Add the window insets to the requested content size
                        Insets insets = getInsets();

                        // Sizes arrive as Doubles and are rounded, so 399.6 becomes 400.
                        int contentWidth = (int) Math.round((Double) event.getData().get("width"));
                        int contentHeight = (int) Math.round((Double) event.getData().get("height"));

                        // The request is for content size; e.g. content 400x300 with insets top
                        // 30, left 8, right 8, bottom 8 gives a window of 416x338.
                        contentWidth = contentWidth + insets.left + insets.right;
                        contentHeight = contentHeight + insets.top + insets.bottom;

                        Rectangle newDims = windowUtils.getWindowBounds(getLeft(), getTop(),
                                new Dimension(contentWidth,contentHeight));
                        updateWindowSizeAndPosition(newDims);
                    }
                }
            });
        }
    };

    /**
     * The position is always stored in the peer node; the size is applied only when a window
     * exists.
     */
    private void updateWindowSizeAndPosition(Rectangle newDims) {
        setLeft(newDims.x);
        setTop(newDims.y);

        if (getWindow() != null) {
            getWindow().setSize(newDims.getSize());
        }
    }

    private int getTop() {
        // Stored Doubles are truncated by the cast, so 12.9 becomes 12.
        return (int) ((peerNode != null && peerNode.hasProperty("top")) ?
                (Double) peerNode.getProperty("top") : defaultY);
    }

    private int getLeft() {
        return (int) ((peerNode != null && peerNode.hasProperty("left")) ?
                ((Double) peerNode.getProperty("left")) : defaultX);
    }

    public void setTop(int top) {
        // Requires a non-null peerNode.
        peerNode.setProperty("top", Double.valueOf(top));
    }

    public void setLeft(int left) {
        peerNode.setProperty("left", Double.valueOf(left));
    }

    /**
     * Only the "minimized" key is acted on: true iconifies and false restores NORMAL, and windows
     * that are not Frames (such as dialogs) are left alone.
     */
    private Observer propertySetObserver = new Observer() {
        public void handle(final Event event) {
            String key = event.getData().get("key").toString();
            if (key.equals("minimized")) {
                Boolean value = (Boolean) event.getData().get("newValue");
                if (value) {
                    invokeLaterEDT(new Runnable() {
                        @Override
                        public void run() {
                            Window w = getWindow();
                            if (w instanceof Frame) {
                                Frame f = (Frame) w;
                                f.setExtendedState(Frame.ICONIFIED);
                            }
                        }
                    });
                }
                else {
                    invokeLaterEDT(new Runnable() {
                        @Override
                        public void run() {
                            Window w = getWindow();
                            if (w instanceof Frame) {
                                Frame f = (Frame) w;
                                f.setExtendedState(Frame.NORMAL);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Returns the insets of the window, used to convert between the size of the window's
     * content and the size of the window itself.
     */
    protected Insets getInsets() {

        // Insets are taken even with no window; the deferred check marks the handler dirty once
        // the window exists and is visible, so anything computed from these insets is recomputed.
        Insets insets = windowUtils.getInsets(getWindow());

        //If the window is not available yet, mark this handler dirty later
        //once the window exists and is visible
        if(getWindow() == null)
            invokeLaterEDT(new Runnable() {
                @Override
                public void run() {
                    if (getWindow() != null && getWindow().isVisible())
                        markDirty();
                }
            });

        return insets;
    }

    //destroy(): Throws destroy call to menubar and calls super.destroy()
    @Override public void destroy() {

        // Cleared after destroying so a later listener call or a second destroy() does not destroy
        // it again.
        if(menuBarHandler != null) {
            menuBarHandler.destroy();
            menuBarHandler = null;
        }

        super.destroy();
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // The listener goes on the window itself, not its content, so any window property change
        // marks this handler dirty.
        rootContainer.addPropertyChangeListener(propertyChangeListener);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        rootContainer.removePropertyChangeListener(propertyChangeListener);
    }

    //Listener to help handle adding and removing of menubar as contained within the layered pane
    @Override protected void addContainerListener(Container container) {
        super.addContainerListener(container);
        // The menubar listener is registered on both the subclass's container and the window, so
        // menubar changes are seen on either.
        addMenuBarListener(menuBarListener);
        rootContainer.addContainerListener(menuBarListener);
    }

    //Needed because there are different container types.
    protected abstract void addMenuBarListener(ContainerListener menuBarListener);

    @Override protected void removeContainerListener(Container container) {
        super.removeContainerListener(container);
        removeMenuBarListener(menuBarListener);
        rootContainer.removeContainerListener(menuBarListener);
    }

    //Ditto above.
    protected abstract void removeMenuBarListener(ContainerListener menuBarListener);

    @Override protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // "peerEvent" carries close and resize requests; "propertySet" carries minimize changes.
        peerNode.addEventListener("peerEvent", windowObserver);
        peerNode.addEventListener("propertySet", propertySetObserver);
    }

    @Override protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", windowObserver);
        peerNode.removeEventListener("propertySet", propertySetObserver);
    }

    @Override
    public String getComponentName() {
        Window window = getWindow();
        if (window != null) { return window.getName(); }
        // Falls back to the handled component while it is not inside a window.
        return component.getName();
    }

    @Override
    public String getComponentSwingType() {
        Window window = getWindow();
        if (window != null) { return window.getClass().getSimpleName(); }
        return component.getClass().getSimpleName();
    }

    @Override
    public boolean ownsComponent(Component component) {
        // The window itself counts as owned even though the peer node wraps its content.
        return super.ownsComponent(component) || rootContainer.equals(component);
    }
}
