/*
 * Base handler that mirrors one AWT or Swing component as a node in a peer model tree and keeps
 * the two in sync. handle links the handler into the parent handler's child list at the
 * component's index in its container. It then creates the peer node at that same index and
 * installs the component, toolkit-wide, property and peer listeners. Nearly every component event
 * funnels into markDirty, which recomputes doGetProperties, applies the filter rules and the
 * filtered flag, and writes the whole map to the node. The write happens while updatingPeerNode is
 * set, so peer observers can ignore the echo. destroy removes the listeners, destroys the node and
 * unlinks the handler from its parent, while the visitor and buildString methods walk the child
 * handler tree.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.ComponentConstants;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InstanceContextMenuMatcher;
import com.mathworks.matlabserver.jcp.filters.FilterFactory;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerVisitor;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.widgets.DropdownButton;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public abstract class AbstractComponentHandler implements Handler, ComponentConstants {

    /**
     * The number of extra trips through the event queue that invokeLaterEDT and invokeAndWaitEDT
     * make before running their task.
     */
    private static final int EDT_LOOP_COUNT = 10;
    /**
     * Static, so one setting covers every handler; it is consulted each time listeners are added
     * or removed.
     */
    private static boolean focusTrackingEnabled = false;

    /**
     * Determine if focus tracking has been enabled. Focus tracking mirrors focus changes of the
     * component into its peer node and requests focus when the peer node asks for it.
     *
     * @return true if focus tracking is enabled
     */
    public static boolean isFocusTrackingEnabled() {
        return focusTrackingEnabled;
    }

    /**
     * Set whether or not focus tracking should be performed. Focus tracking mirrors focus changes
     * of the component into its peer node and requests focus when the peer node asks for it.
     */
    public static void setFocusTrackingEnabled(boolean enabled) {
        AbstractComponentHandler.focusTrackingEnabled = enabled;
    }

    private Handler parentHandler;

    /**
     * Kept in the order of the components within their container whenever handle can find the
     * index; otherwise children are appended.
     */
    private List<Handler> children = new Vector<Handler>();
    protected Component component;
    /**
     * Set by the four-argument handle; otherwise it is filled from component.getParent() after
     * linking to the parent handler, and it is used to find the child index.
     */
    private Container parentContainer = null;
    protected PeerNode peerNode;
    /**
     * Guards handle and destroy, so a handler creates its node and listeners once and tears them
     * down once.
     */
    private boolean active = false;

    private boolean filtered = false;

    protected List<ContextMenuMatcher> menuMatchers = new ArrayList<ContextMenuMatcher>();

    /**
     * Publishes the full map first, then sets visibility explicitly with updatingPeerNode raised;
     * the finally block clears the flag even if setProperty throws.
     */
    protected void doComponentShown() {
        markDirty();
        updatingPeerNode = true;
        try {
            peerNode.setProperty("visibility", true, ORIGIN);
        } finally {
            updatingPeerNode = false;
        }
    }

    /**
     * The hidden counterpart of doComponentShown, setting visibility to false.
     */
    protected void doComponentHidden() {
        markDirty();
        updatingPeerNode = true;
        try {
            peerNode.setProperty("visibility", false, ORIGIN);
        } finally {
            updatingPeerNode = false;
        }
    }

    public abstract String getType();

    /**
     * Moves and resizes republish everything, since position is part of the property map.
     */
    private ComponentListener componentListener = new ComponentListener() {

        @Override
        public void componentResized(ComponentEvent e) {
            markDirty();
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            markDirty();
        }

        @Override
        public void componentShown(ComponentEvent e) {
            doComponentShown();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            doComponentHidden();
        }

    };

    private FocusListener focusListener = new FocusListener() {

        @Override
        public void focusGained(FocusEvent e) {
            markDirty();
        }

        @Override
        public void focusLost(FocusEvent e) {
            markDirty();
        }
    };

    private Observer focusedPropertyListener = new Observer() {
        @Override
        public void handle(Event event) {
            // Acts only on peer-side changes (originator other than ORIGIN) that set "focused" to
            // true. Focus is then requested only after the event queue has cycled through
            // invokeLaterEDT.
            if (!ORIGIN.equals(event.getOriginator()))
                if ("focused".equals(event.getData().get("key")))
                    if (peerNode.hasProperty("focused"))
                        if((Boolean)peerNode.getProperty("focused"))
                            invokeLaterEDT(new Runnable() {

                                @Override
                                public void run() {
                                    component.requestFocusInWindow();
                                }
                            });
        }
    };

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode, Container parentContainer) {
        this.parentContainer = parentContainer;
        handle(parentHandler, component, parentNode);
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        this.parentHandler = parentHandler;
        // For example, if the component is the third child of parentContainer, the handler is
        // inserted at index 2 of the parent's children; if it is not found, or there is no
        // container, it is appended.
        if (parentHandler != null) {
            boolean addedHandler = false;
            if (parentContainer != null) {
                for (int i = 0; i < parentContainer.getComponentCount(); i++) {
                    if (parentContainer.getComponent(i).equals(component)) {
                        parentHandler.addChildHandler(this, i);
                        addedHandler = true;
                        break;
                    }
                }
            }
            if (!addedHandler) {
                parentHandler.addChildHandler(this);
            }
        }
        // Only filled in when absent, so a container passed through the four-argument form takes
        // priority.
        if (parentContainer == null) {
            parentContainer = component.getParent();
        }
        // A second call still relinks to the parent handler, but does not recreate the node or the
        // listeners.
        if (!active) {
            this.component = component;
            createPeerNode(parentNode);
            addEventListeners();
            active = true;
        }
    }

    @Override
    public void destroy() {
        if (active) {
            // Listeners go first, so no event republishes to a node that is being torn down.
            removeEventListeners();
            PeerNode node = getPeerNode();
            int count = 0;
            // Destruction is retried up to ten times while it throws IllegalMonitorStateException;
            // a node without a parent is not destroyed, but the handler is still marked inactive.
            while (active && count < 10) {
                try {
                    count++;
                    if (node.hasParent()) {
                        node.destroy(ORIGIN);
                    }
                    active = false;
                } catch (IllegalMonitorStateException ignore) {
                }
            }
            // Ensures the handler ends inactive even when all ten tries threw.
            active = false;
        }
        // Unlinking runs even if the handler was never active.
        if (parentHandler != null && parentHandler instanceof AbstractComponentHandler) {
            ((AbstractComponentHandler)parentHandler).removeChildHandler(this);
      }
    }

    @Override
    final public PeerNode getPeerNode() {
        return peerNode;
    }

    protected void addEventListeners() {
        component.addComponentListener(componentListener);
        component.addPropertyChangeListener(propertyChangeListener);
        // Receives component events for every component in the toolkit; awtComponentListener
        // filters them by source.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtComponentListener, AWTEvent.COMPONENT_EVENT_MASK);
        if(isFocusTrackingEnabled())
            component.addFocusListener(focusListener);

        // Context menus are collected later on the EDT
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs later on the EDT; a component that is not yet valid at that point gets no
                // menu matchers.
                addContextMenuListeners();
            }
        });

        // Added last; handle has already created peerNode before it calls addEventListeners.
        addPeerNodeListeners();
    }

    protected void removeEventListeners() {
        component.removeComponentListener(componentListener);
        component.removePropertyChangeListener(propertyChangeListener);
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtComponentListener);
        if(isFocusTrackingEnabled())
            component.removeFocusListener(focusListener);

        // Also clears menuMatchers, so a later addEventListeners starts with an empty list.
        removeContextMenuListeners();
        removePeerNodeListeners();
    }

    protected void addContextMenuListeners() {
        // Skips menu components themselves and components that are not valid.
        if (component != null && component.isValid() && !(component instanceof MenuElement)) {
            List<JPopupMenu> menus = new ArrayList<JPopupMenu>();
            getContextMenus(component, component.getClass(), menus);
            for (JPopupMenu menu : menus) {
                // One matcher per popup menu, registered with the shared ContextMenuManager and
                // remembered so it can be removed later.
                ContextMenuMatcher matcher = new InstanceContextMenuMatcher(menu);
                menuMatchers.add(matcher);
                ContextMenuManager.getInstance().addContextMenuHandler(matcher);
            }
        }
    }

    /**
     * Recursively search component & its superclasses for context menu fields.
     */
    protected void getContextMenus(Object component, Class aClass, List<JPopupMenu> menus) {
        // Only fields declared on aClass itself are read; superclasses are handled by the
        // recursion at the end.
        for (Field field : aClass.getDeclaredFields()) {
            if (JPopupMenu.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    JPopupMenu menu = (JPopupMenu)field.get(component);
                    if (menu != null) {
                        // Leaves out combo box popups and every menu field found on a
                        // DropdownButton.
                        if (!(menu instanceof BasicComboPopup) // [HACK] exclude menus associated with combo boxes
                                        && !(component instanceof DropdownButton)) { // [HACK] exclude menus associated combo boxes (2)
                            menus.add(menu);
                        }
                    }
                } catch (IllegalAccessException ignore) {
                }
            } else if (field.getName().equals("this$0")) {
                // The field holding an inner class's enclosing instance; that object's own class
                // hierarchy is searched too, so menus declared on the outer object are collected.
                field.setAccessible(true);
                try {
                    Object enclosing = field.get(component);
                    if (enclosing != null) {
                        getContextMenus(enclosing, enclosing.getClass(), menus);
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
        }
        // The recursion ends at Object, whose fields are not examined.
        if (!aClass.getSuperclass().equals(Object.class)) {
            getContextMenus(component, aClass.getSuperclass(), menus);
        }
    }

    protected void removeContextMenuListeners() {
        for (ContextMenuMatcher matcher : menuMatchers) {
            ContextMenuManager.getInstance().removeContextMenuHandler(matcher);
        }
        menuMatchers.clear();
    }

    protected void addPeerNodeListeners() {
        if(isFocusTrackingEnabled())
            peerNode.addEventListener("propertySet", focusedPropertyListener);
    }

    protected void removePeerNodeListeners() {
        // Guarded because the focus observer is only added when focus tracking is on.
        if (peerNode.hasEventListener("propertySet", focusedPropertyListener)) {
            peerNode.removeEventListener("propertySet", focusedPropertyListener);
        }
    }

    protected void createPeerNode(PeerNode parent) {
        // For example, a component at index 1 of parentContainer becomes child 1 of the parent
        // node; if it is not found, the node is appended.
        if (parentContainer != null) {
            for (int i = 0; i < parentContainer.getComponentCount(); i++) {
                if (parentContainer.getComponent(i).equals(component)) {
                    // getProperties reads the component field, so handle assigns component before
                    // calling this.
                    peerNode = parent.addChild(getType(), getProperties(), i);
                    return;
                }
            }
        }
        peerNode = parent.addChild(getType(), getProperties());
    }

    final protected Map<String, Object> getProperties() {
        Map<String, Object> properties = doGetProperties(component);
        FilterFactory.getInstance().getFilterRules(this).updateAll(this, properties);
        // Put after the filter rules run, so the rules cannot override the flag.
        properties.put("filtered", filtered);
        return properties;
    }

    /**
     * Top level method used to recursively build map of component properties. Subclasses should add
     * or remove properties into props map as needed. Remove those that aren't needed, modify those
     * that need to be filtered.
     */
    protected Map<String, Object> doGetProperties(Component component) {
        // ConcurrentHashMap rejects null values, so the optional entries below are added only when
        // they are non-null.
        Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
        properties.put("swingType", getComponentSwingType());
        properties.put("position", getComponentBounds(component));
        properties.put("enabled", component.isEnabled());
        properties.put("visibility", component.isVisible());
        properties.put("focusable", component.isFocusable());
        properties.put("focused", component.isFocusOwner());
        // An RGB triple with alpha dropped, sent only when a background was explicitly set.
        if (component.isBackgroundSet() && component.getBackground() != null) {
            properties.put("background",
                new int[]{component.getBackground().getRed(), component.getBackground().getGreen(),
                    component.getBackground().getBlue()});
        }
        String name = getComponentName();
        if (name != null && name.length() > 0) {
            properties.put("name", name);
        }
        if (component.getAccessibleContext() != null) {
            if (component.getAccessibleContext().getAccessibleDescription() != null) {
                properties.put("tooltip", component.getAccessibleContext().getAccessibleDescription());
            }
        }

        return properties;
    }

    protected Rectangle getComponentBounds(Component component) {
        return component.getBounds();
    }

    @Override
    final public Component getComponent() {
        return component;
    }

    @Override
    public boolean ownsComponent(Component component) {
        return this.component.equals(component);
    }

    @Override
    final public List<Handler> getChildrenHandlers() {
        return children;
    }

    /**
     * Response to a component listener state change.
     */
    protected final void markDirty() {
        // Don't process since we are handling something
        updatingPeerNode = true;
        try {
            // Before handle creates the node, peerNode is null and nothing is written.
            if (peerNode != null)
                peerNode.setProperties(getProperties(), ORIGIN);
        } finally {
            updatingPeerNode = false;
        }
    }

    final public void addChildHandler(Handler child) {
        children.add(child);
    }

    final public void addChildHandler(Handler child, int location) {
        // A negative index becomes 0 and an index past the end appends; for example, with size 2
        // and location 5 the child is added at index 2.
        location = Math.max(0, location);
        if (location >= children.size()) {
            children.add(child);
        } else {
            children.add(location, child);
        }
    }

    final protected Handler getChildHandler(Component component) {
        // Only direct children are searched; the first one that owns the component is returned, or
        // null if none does.
        for (Handler child : children) {
            if (child.ownsComponent(component)) {
                return child;
            }
        }
        return null;
    }

    final protected void removeChildHandler(Handler child) {
        children.remove(child);
    }

    @Override
    final public Handler getParentHandler() {
        return parentHandler;
    }

    @Override
    public String getComponentName() {
        return component.getName();
    }

    @Override
    public String getComponentSwingType() {
        return component.getClass().getSimpleName();
    }

    @Override
    final public void setFiltered(boolean newFiltered) {
        // Keeps the local value for the next getProperties, and pushes it at once when a node
        // exists.
        filtered = newFiltered;
        if (peerNode != null)
            peerNode.setProperty("filtered", filtered, ORIGIN);
    }

    @Override
    final public boolean isFiltered() {
        // The node's value wins over the local field, so a "filtered" change made on the peer side
        // is reported here.
        if (peerNode != null) {
            if (peerNode.hasProperty("filtered")) {
                return (Boolean)peerNode.getProperty("filtered");
            }
        }
        return filtered;
    }

    private AWTEventListener awtComponentListener = new AWTEventListener() {

        @Override
        public void eventDispatched(AWTEvent event) {
            // The toolkit delivers events from all components; only those whose source is this
            // component republish.
            if (event.getSource().equals(component)) {
                markDirty();
            } else {
                return;
            }
        }
    };

    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            markDirty();
        }
    };

    protected boolean updatingPeerNode = false;

    /**
     * A per-instance token passed as the originator, so observers can recognise writes that come
     * from this handler.
     */
    protected Object ORIGIN = new Object();

    protected final void invokeLaterEDT(final Runnable runnable) {
        // An array so the anonymous runnable can change it. The looper reposts itself while count
        // is below ten, so the task runs on the eleventh pass, after events queued in the
        // meantime.
        final int[] count = {0};

        Runnable looper = new Runnable() {
            @Override
            public void run() {
                if(count[0] < EDT_LOOP_COUNT) {
                    count[0]++;
                    SwingUtilities.invokeLater(this);
                } else {
                    runnable.run();
                }
            }
        };

        SwingUtilities.invokeLater(looper);
    }

    protected final void invokeAndWaitEDT(Runnable runnable) {
        try {
            // Ten empty invokeAndWait round trips drain the queue before the task; invokeAndWait
            // refuses calls made on the dispatch thread, so this must be called from another
            // thread.
            for (int i = 0; i < EDT_LOOP_COUNT; i++) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            // A checked exception such as an interruption is printed and swallowed, so the task
            // may not have run when this returns.
            e.printStackTrace();
        }
    }

    @Override
    public void accept(HandlerVisitor visitor) {
        // Pre-order: this handler is visited before its children, which acceptPostOrder reverses.
        visitor.visit(this);
        for (Handler child : children) {
            child.accept(visitor);
        }
    }

    @Override
    public void acceptPostOrder(HandlerVisitor visitor) {
        for (Handler child : children) {
            child.acceptPostOrder(visitor);
        }
        visitor.visit(this);
    }

    @Override
    public boolean accept(HandlerVisitor.Cancellable visitor) {
        // The whole walk stops as soon as any visit returns true, and true is passed upward.
        if (visitor.visit(this)) {
            return true;
        } else {
            for (Handler child : children) {
                if (child.accept(visitor)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean acceptPostOrder(HandlerVisitor.Cancellable visitor) {
        // A true from any descendant stops the walk before this handler's own visit.
        for (Handler child : children) {
            if(child.acceptPostOrder(visitor)) {
                return true;
            }
        }
        return visitor.visit(this);
    }

    //
    // Builder method for fast and easy string output
    //

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        buildHandlerString(builder);
        return builder.toString();
    }

    protected void buildHandlerString(StringBuilder builder) {
        // Produces type:HandlerClass - nodeId:ComponentClass, leaving out the node id and its
        // colon while no node exists.
        builder.append(getType());
        builder.append(":");
        builder.append(this.getClass().getSimpleName());
        builder.append(" - ");
        if (this.getPeerNode() != null) {
            builder.append(getPeerNode().getId());
            builder.append(":");
        }
        builder.append(this.getComponent().getClass().getSimpleName());
    }

    @Override
    public void buildString(StringBuilder builder, int depth) {
        // Two spaces per depth level and one line per handler, with each child's subtree one level
        // deeper.
        for (int i = 0; i < depth; i++) {
            builder.append("  ");
        }
        buildHandlerString(builder);
        builder.append("\n");
        for (Handler child : getChildrenHandlers()) {
            child.buildString(builder, depth + 1);
        }
    }

}
