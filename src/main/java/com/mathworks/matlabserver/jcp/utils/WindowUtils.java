package com.mathworks.matlabserver.jcp.utils;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static javax.swing.SwingUtilities.isDescendingFrom;

import com.mathworks.hg.peer.FigureFrameProxy;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.widgets.desk.DTToolBarContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dialog.ModalityType;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * Utility functions related to windows and positions.
 */
public class WindowUtils {
    /**
     * Fallback screen size is read once at class load from the server's toolkit.
     */
    private static final int DEFAULT_BROWSER_WIDTH = Toolkit.getDefaultToolkit().getScreenSize().width;
    private static final int DEFAULT_BROWSER_HEIGHT = Toolkit.getDefaultToolkit().getScreenSize().height;
    private PeerNode root = null;
    private static final List<String> notDockableTitles = new ArrayList<>(); 
    /**
     * Static, so forceDefaultUndocked affects every WindowUtils user.
     */
    private static boolean forceDefaultUndocked;
    
    static {
    	// Matched against the exact, case-sensitive frame title.
    	notDockableTitles.add("Control System and System Identification Toolbox Preferences");
    	notDockableTitles.add("Linear Simulation Tool");
        notDockableTitles.add("Control and Estimation Tools Manager");
        forceDefaultUndocked = false;        
    }

    /**
     * A null root makes every node lookup fall back to its default.
     */
    public WindowUtils(PeerNode root) {this.root = root;}

    /**
     * Gets the current client screen bounds.
     *
     * @return The client screen bounds.
     */
    public Dimension getBrowserDimensions() {
        return new Dimension(
                getNodeIntValue("screenWidth", DEFAULT_BROWSER_WIDTH),
                getNodeIntValue("screenHeight", DEFAULT_BROWSER_HEIGHT));
    }

    /*
    * Returns dimensions of a docked window.
    */
    private Dimension getDockedDimensions(Window window) {
        return new Dimension(getNodeIntValue("dockedWidth", getWidth(window)),
                getNodeIntValue("dockedHeight", getHeight(window)));
    }

    /*
     * Returns an int from the root node with the given key, or the given default if the value
     * is unavailable.
     */
    private int getNodeIntValue(String key, int defaultValue) {
        if (root != null && root.hasProperty(key)) {
            // The property must be a Double; the fraction is truncated, and any other type throws
            // ClassCastException.
            return ((Double) root.getProperty(key)).intValue();
        }

        return defaultValue;
    }

    /**
     * Gets a Rectangle for a new window.
     *
     * @param window The old window.
     * @return The new dimensions as a Rectangle.
     */
    public Rectangle getNewWindowBounds(Window window) {
        // Position comes from mapping the current bounds; size is replaced only for default-docked
        // windows.
        Rectangle retRect = getWindowBounds(window.getBounds());
        int retHeight, retWidth;

        if (isDefaultDocked(window)) {
            retWidth = window.getWidth();
            retHeight = window.getHeight();
            Dimension browserDim = getDockedDimensions(window);
            int browserWidth = browserDim.width;
            int browserHeight = browserDim.height;
            float browserAspectRatio = (float) browserWidth / browserHeight;
            int windowContentWidth = getWidth(window);
            int windowContentHeight = getHeight(window);
            float windowAspectRatio = (float) windowContentWidth / windowContentHeight;
            Insets insets = getInsets(window);

            // Keeps the window's content aspect ratio, matching the docked height when the browser
            // is relatively narrower, else the docked width, then adds the insets back. Example:
            // docked 1000x500, content 800x600 (ratio 1.333): width 1000, height 750, plus insets.
            if (browserAspectRatio < windowAspectRatio) {
                // Compared with the full window height, so a window already that tall keeps its
                // size.
                if (browserHeight != window.getHeight()) {

                    retWidth = (int) (browserHeight * windowAspectRatio)
                            + insets.left + insets.right;
                    retHeight = browserHeight + insets.top + insets.bottom;
                }
            } else {
                if (browserWidth != window.getWidth()) {
                    retWidth = browserWidth + insets.left + insets.right;
                    retHeight = (int) (browserWidth / windowAspectRatio)
                            + insets.top + insets.bottom;
                }
            }

            retRect = new Rectangle(retRect.x, retRect.y,
                    retWidth, retHeight);
        }

        return retRect;
    }

    /**
     * Gets window bounds from client coordinates and dimensions.
     *
     * @param x The x value of the desired coordinates.
     * @param y The y value of the desired coordinates.
     * @param windowSize The size of the window.
     * @return The window bounds as a Rectangle.
     */
    public Rectangle getWindowBounds(int x, int y, Dimension windowSize) {
        Dimension browserDim = getBrowserDimensions();

        int width = min(windowSize.width, browserDim.width);
        // Height may exceed the browser by up to 15 px; the y clamp then goes negative and max
        // pins y to 0.
        int height = min(windowSize.height, browserDim.height + 15);
        // If the window is wider than the browser, max(0, ...) wins and x becomes 0.
        x = max(0, min(x, (browserDim.width - width)));
        y = max(0, min(y, (browserDim.height - height)));

        return new Rectangle(x, y, width, height);
    }

    /**
     * Gets window bounds from the current server display.
     *
     * @param dimension The desired dimensions.
     * @return The closest window bounds as a Rectangle.
     */
    public Rectangle getWindowBounds(Rectangle dimension) {
        Dimension browserDim = getBrowserDimensions();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        int width = min(dimension.width, browserDim.width);
        int height = min(dimension.height, browserDim.height);
        int widthDif = browserDim.width - width;
        int heightDif = browserDim.height - height;
        screenDim.width -= dimension.width;
        screenDim.height -= dimension.height;
        // Scales the position by the ratio of free space on client and server. Example: screen
        // 1920, window 920 at x=500, browser 1200: 500*280/1000 = 140. A window as large as the
        // screen divides by zero, giving Infinity or NaN, which the cast and clamp turn into an
        // edge or 0.
        int x = (int) ((double) dimension.x * widthDif / screenDim.width);
        int y = (int) ((double) dimension.y * heightDif / screenDim.height);
        x = max(0, min(x, (browserDim.width - width)));
        y = max(0, min(y, (browserDim.height - height)));

        return new Rectangle(x, y, width, height);
    }

    private int getWidth(Window window) {
        Insets insets = getInsets(window);

        return window.getWidth() - insets.left - insets.right;
    }

    private int getHeight(Window window) {
        Insets insets = getInsets(window);

        return window.getHeight() - insets.top - insets.bottom;
    }
    
    /*
     * Returns whether its a modal window or not.
     */
    public static boolean isModal(Window window) {
    	// Modal if a non-modeless Dialog, or if the enclosing instance held in the field this$0 is
    	// a modal FigureFrameProxy. Any failure there is swallowed and counts as not modal.
    	boolean inModal = (window instanceof Dialog) && !((Dialog) window).getModalityType().equals(ModalityType.MODELESS); 
		boolean fromMatlab = false;
		try {
			Field f;
			f = window.getClass().getDeclaredField("this$0");
			f.setAccessible(true);
			FigureFrameProxy ff = (FigureFrameProxy) f.get(window);
			fromMatlab = ff.isModal();
		} catch (Exception e) {}
		return inModal || fromMatlab;
    }

    /**
     * Gets the insets for a given window.
     *
     * @param window The window to check.
     * @return The insets as an Insets object.
     */
    public Insets getInsets(Window window) {
        // Derived from the window and content sizes rather than AWT insets; a null window yields
        // zero insets.
        Component content = getWindowContent(window);
        if (window == null || content == null) {
            return new Insets(0, 0, 0, 0);
        }

        int widthDifference = window.getWidth() - content.getWidth();
        // Top takes the whole height difference, including any toolbar inside the content, and
        // bottom is 0. The width difference is split evenly, so an odd pixel is lost: 7 gives 3
        // and 3.
        int top = window.getHeight() - getWindowContentHeight(getWindowContent(window));
        return new Insets(top, (widthDifference / 2), 0, (widthDifference / 2));
    }

    /**
     * Gets the height of the window contents.
     *
     * @param window The window to check.
     * @return The content height in pixels.
     */
    public static int getWindowContentHeight(Component window) {
        Component toolBar = getToolBarRoot(window);
        // A toolbar counts only if it lies within this component.
        final int toolBarHeight = (toolBar == null || !isDescendingFrom(toolBar, window)) ?
                0 : toolBar.getHeight();

        Rectangle rect = window.getBounds();

        return rect.height - toolBarHeight;
    }

    /**
     * Gets the content of the requested window.
     *
     * @param window The window to check.
     * @return The panel if it has one, otherwise the window itself.
     */
    public static Component getWindowContent(Container window) {
        Component toolBarRoot = getToolBarRoot(window);
        Container lastParent;

        if (toolBarRoot != null && toolBarRoot instanceof Container) {
            lastParent = (Container) toolBarRoot;

            // Step up past single-child containers; return the first ancestor holding
            // several components, or the topmost container if there is none.
            Container parent = toolBarRoot.getParent();
            for (; parent != null;
                 lastParent = parent, parent = parent.getParent()) {
                if (parent.getComponentCount() != 1) {
                    break;
                }
            }
            // A non-null parent is the first ancestor without exactly one child.
            return (parent != null) ? parent : lastParent;
        }
        if (window instanceof JFrame) {
            JFrame frame = (JFrame) window;
            // A content pane whose toString contains "Panel" and has fewer than two children
            // counts as the content.
            if (frame.getContentPane().toString().contains("Panel") && frame.getContentPane().getComponentCount() < 2) {
                return frame.getContentPane();
            }
            // Without a menu bar the whole frame counts as content.
            if (frame.getJMenuBar() == null) {
                return frame;
            }
            return frame.getContentPane();
        } else if (window instanceof JDialog) {
            JDialog dialog = (JDialog) window;
            // Dialogs accept up to two children here.
            if (dialog.getContentPane().toString().contains("Panel") && dialog.getContentPane().getComponentCount() <= 2) {
                return dialog.getContentPane();
            }
            if (dialog.getJMenuBar() == null) {
                return dialog;
            }
            return dialog.getContentPane();
        }

        return window;
    }

    /**
     * Gets the root of the requested toolbar.
     *
     * @param component The top level component.
     * @return The root component if it exists, otherwise null.
     */
    public static Component getToolBarRoot(Component component) {
        if ((component instanceof DTToolBarContainer) || (component instanceof JToolBar)) {
            return component;
        }

        if (component instanceof Container) {
            // Breadth-first, so the shallowest toolbar is returned, in component order.
            Deque<Component> fifo = new ArrayDeque<>();
            Collections.addAll(fifo, ((Container) component).getComponents());

            while (!fifo.isEmpty()) {
                Component child = fifo.remove();
                if ((child instanceof DTToolBarContainer) || (child instanceof JToolBar)) {
                    return child;
                } else if (child instanceof Container && ((Container) child).getComponents() != null) {
                    Collections.addAll(fifo, ((Container) child).getComponents());
                }
            }
        }

        return null;
    }

    /**
     * Gets the root of the requested toolstrip: the component carrying the toolstrip client
     * properties that ToolstripHandler reports.
     *
     * @param component The top level component.
     * @return The root component if it exists, otherwise null.
     */
    public static Component getToolstripRoot(Component component) {
        if (isToolstrip(component)) {
            return component;
        }

        if (component instanceof Container) {
            // Breadth-first, as for the toolbar root.
            Deque<Component> fifo = new ArrayDeque<>();
            Collections.addAll(fifo, ((Container) component).getComponents());

            while (!fifo.isEmpty()) {
                Component child = fifo.remove();
                if (isToolstrip(child)) {
                    return child;
                } else if (child instanceof Container) {
                    Collections.addAll(fifo, ((Container) child).getComponents());
                }
            }
        }

        return null;
    }

    private static boolean isToolstrip(Component component) {
        return (component instanceof JComponent)
                && (((JComponent) component).getClientProperty("toolstrip_namespace") != null
                    || ((JComponent) component).getClientProperty("toolstrip_host_id") != null);
    }

    /**
     * Retrieves whether a given window can be docked.
     *
     * @param window the window to check.
     * @return if the window is dockable or not.
     */
    public static boolean isDockable(Window window) {
        // Dialogs are never dockable
        boolean isDockable = (!(window instanceof javax.swing.JDialog) && !(window instanceof java.awt.Dialog));

        // For a DTSingleClientFrame, use reflection to ask its DTClient whether it is dockable;
        // without a client, or if reflection fails, fall back to whether the frame is resizable.
        // A standard JFrame must be resizable, non-modal and not in the excluded titles.
        if (window instanceof com.mathworks.widgets.desk.DTSingleClientFrame) {
            com.mathworks.widgets.desk.DTSingleClientFrame clientFrame =
                    (com.mathworks.widgets.desk.DTSingleClientFrame) window;

            try {
                // Reflection reaches the client and its isDockable, which is looked up on
                // DTOccupant; any failure falls back to resizability below.
                Method getClient = com.mathworks.widgets.desk.DTSingleClientFrame.class.getDeclaredMethod("getClient");
                getClient.setAccessible(true);
                com.mathworks.widgets.desk.DTClient client = (com.mathworks.widgets.desk.DTClient)
                    getClient.invoke(clientFrame);

                Method isDockableMethod = com.mathworks.widgets.desk.DTOccupant.class.getDeclaredMethod("isDockable");
                isDockableMethod.setAccessible(true);

                isDockable = (client != null) ? (Boolean) isDockableMethod.invoke(client) :
                                                ((JFrame) window).isResizable();
            } catch (Exception e) {
                // The cast requires the DTSingleClientFrame to be a JFrame.
                isDockable = ((JFrame) window).isResizable();
                e.printStackTrace();
            }
        } else if (window instanceof JFrame) {
            JFrame frame = (JFrame) window;
			isDockable = frame.isResizable() && !isModal(window) && !notDockableTitles.contains(frame.getTitle());
        }

        return isDockable;
    }

    /**
     * Retrieves whether the window's dock bit is set by default.
     *
     * @param frame the frame to check.
     * @return if the window's dock bit is set or not.
     */
    public static boolean isDefaultDocked(Component frame) {
    	// The override is checked before anything else.
    	if (forceDefaultUndocked) {
    		return false;
    	}
        String title = "";
        boolean resizable = false;
		// Non-window components count as modal, so they are never default-docked.
		boolean isModal = true;
		if (frame instanceof Window) {
			isModal = isModal((Window)frame);
		}

        if (frame instanceof JFrame) {
            title = ((JFrame) frame).getTitle();
            resizable = ((JFrame) frame).isResizable();
        } else if (frame instanceof JDialog) {
            title = ((JDialog) frame).getTitle();
            resizable = ((JDialog) frame).isResizable();
        } else {
            return !isModal;
        }

        title = (title != null) ? title : "";

        final String tag = frame.getName();

        // Only titles exactly "Figure " plus digits qualify, such as "Figure 12" but not "Figure
        // 1: Plot", and only when resizable, non-modal and unnamed.
        return title.matches("^Figure [0-9]+$") && resizable && !isModal && (tag == null || tag.length() == 0);
    }

    /***
     * Forces windows to be undocked by default if set to true.
     */
    public static void forceDefaultUndocked(boolean undocked) {
    	forceDefaultUndocked = undocked;
    }
}
