/*
 * Picks which Handler to build for a given UI element by testing an ordered, shared list of
 * HandlerMatcher objects and using the first one that matches. The static initializer fills the
 * list once when the class loads. clearHandlers, addItem and initializeHandlers change the list
 * under the class lock, while getHandler reads a copy taken under that same lock. Order is the
 * whole selection rule: narrow matchers for a class sit before broader ones, and a logging matcher
 * plus a JComponent catch-all close the list.
 */
package com.mathworks.matlabserver.jcp.handlers;

import com.mathworks.hg.peer.AxisPanel;
import com.mathworks.hg.peer.FigureComponentContainer;
import com.mathworks.hg.peer.JavaSceneServerPanel;
import com.mathworks.hg.peer.utils.MultilineLabel;
import com.mathworks.html.jxbrowser.JxBrowserSwingComponent;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.ColorPickerMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.DTTitleBarHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.DropdownButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JCheckBoxHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JComboBoxHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JFileChooserHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JRadioButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JScrollBarHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JSeparatorHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JSliderHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JSpinnerHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JTextFieldHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JTextPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JToggleButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JxBrowserHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.LabelHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.MWTextFieldHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.MultilineLabelHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.NumberSpinnerHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.PaletteButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.PanelSeparatorHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.ScrollStripButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.SyntaxTextPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.ClosablePanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.DTDocumentContainerHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.DropdownPopupMenuHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.InvisiblePanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JLayeredPanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JPanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JRootPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JScrollPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JSplitPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JTabbedPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JToolBarHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.LayoutPanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.MJScrollStripHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.OptimClosablePanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.PanelHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.ToolBarContainerHandler;
import com.mathworks.matlabserver.jcp.handlers.matchers.ColorPickerMenuItemMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ComponentAncestorMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ComponentClassMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ComponentClassStringMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ComponentParentMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.EditorKitClassMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.HandlerMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.IgnoreClassMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.JComponentChildClassNameMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.JDialogChildMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.LayoutPanelMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.PopupInvokerMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.RowClickCustomTableMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ScrollPaneClassMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ScrollPaneClassStringMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.SpinnerModelMatcher;
import com.mathworks.matlabserver.jcp.handlers.matchers.ToolbarFrameMatcher;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JCheckBoxMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JMenuBarHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JMenuHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JPopupMenuHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.MJCheckBoxMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.AxisPanelHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.ComponentPixelHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.JComponentPixelHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.JavaSceneServerGLCanvasHandler2;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.JListTableHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.JTableHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.JTreeHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.MWTableHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.ScrollPaneTableHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.UITableHandler;
import com.mathworks.matlabserver.jcp.handlers.windowHandlers.JDialogHandler;
import com.mathworks.matlabserver.jcp.handlers.windowHandlers.JFrameHandler;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJGrip;
import com.mathworks.mwswing.MJScrollStrip;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.table.Table;
import com.mathworks.page.datamgr.linkedplots.HyperLinkLabel;
import com.mathworks.page.plottool.figurepalette.AbstractPalettePage;
import com.mathworks.widgets.ClosablePanel;
import com.mathworks.widgets.DropdownButton;
import com.mathworks.widgets.LightScrollPane;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.desk.DTTitleBar;
import com.mathworks.widgets.desk.DTTitleButton;
import com.mathworks.widgets.desk.DTToolBarContainer;
import com.mathworks.widgets.messagepanel.MessagePanel;

import java.awt.Label;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.text.html.HTMLEditorKit;

public class HandlerFactory
{
    /**
     * Shared, mutable and ordered list, where the earliest matching entry wins; every change and
     * every copy of it happens while holding the HandlerFactory class lock.
     */
    private static List<HandlerMatcher> HANDLERS = new ArrayList<HandlerMatcher>();

    /**
     * Runs once on class load, so the first getHandler call already sees the full default list.
     */
    static
    {
        initializeHandlers();
    }

    /**
     * Appends the defaults and does not clear the list first, so calling it again without
     * clearHandlers lists every matcher twice; lookups still return the same handlers, because the
     * first copy of each matcher is tested first.
     */
    public static synchronized void initializeHandlers()
    {
        // Intentionally omitted
        HANDLERS.add(new IgnoreClassMatcher(DTTitleButton.class));
        // These ignore entries sit at the top, so the listed classes are claimed before any
        // broader matcher further down could take them.
        HANDLERS.add(new IgnoreClassMatcher(MJGrip.class));
        HANDLERS.add(new IgnoreClassMatcher(MJCornerGrip.class));
        HANDLERS.add(new IgnoreClassMatcher(BasicSplitPaneDivider.class));

        // specialised components: we must filter on component class
        HANDLERS.add(new ColorPickerMenuItemMatcher(JMenuItem.class, ColorPickerMenuItemHandler.class));
        // Matchers keyed on more than the component's class (popup invoker, dialog parent, toolbar
        // frame) are placed ahead of the plain class entries for the same types, such as JMenuItem
        // and JDialog.
        HANDLERS.add(new PopupInvokerMatcher(DropdownButton.class, DropdownPopupMenuHandler.class));
        HANDLERS.add(new JDialogChildMatcher(JFileChooser.class, JFileChooserHandler.class));
        HANDLERS.add(new ToolbarFrameMatcher());

        // general components: we can still filter on class, but the distinction does not occur at root-level like above.
        HANDLERS.add(new ComponentClassMatcher(JFrame.class, JFrameHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JDialog.class, JDialogHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JRootPane.class, JRootPaneHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JMenuBar.class, JMenuBarHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JMenu.class, JMenuHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JPopupMenu.class, JPopupMenuHandler.class));

        // The two checkbox menu item entries come before the JMenuItem entry, so each of those
        // types gets its own handler rather than the plain menu item one.
        HANDLERS.add(new ComponentClassMatcher(MJCheckBoxMenuItem.class, MJCheckBoxMenuItemHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JCheckBoxMenuItem.class, JCheckBoxMenuItemHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JMenuItem.class, JMenuItemHandler.class));
        // A JSeparator gets JSeparatorHandler only when its parent is a popup menu or a toolbar;
        // any other JSeparator falls to the PanelSeparatorHandler entry a few lines down.
        HANDLERS.add(new ComponentParentMatcher(JSeparator.class, JPopupMenu.class, JSeparatorHandler.class));
        HANDLERS.add(new ComponentParentMatcher(JSeparator.class, JToolBar.class, JSeparatorHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MJToolBar.VisibleSeparator.class, JSeparatorHandler.class));
        HANDLERS.add(new ComponentParentMatcher(Box.Filler.class, JToolBar.class, JSeparatorHandler.class));
        // We must put this line after the one above: if Box.Filler was added to a JToolBar, we should have a JSeparatorHandler for it.
        HANDLERS.add(new ComponentClassMatcher(Box.Filler.class, JPanelHandler.class));
        // Catches separators whose parent did not match the two parent-specific entries above.
        HANDLERS.add(new ComponentClassMatcher(JSeparator.class, PanelSeparatorHandler.class));

        // TODO: This is an extreme hack, but does work for now.
        HANDLERS.add(new JComponentChildClassNameMatcher(JPanel.class,
                                                         "com.mathworks.toolbox.optim.OptimGUIPanels$ButtonGroup$ButtonGroupPanel",
                                                         OptimClosablePanelHandler.class));

        // For each such pair, the scroll-pane-aware entry is tested before the plain class entry
        // for the same type, so the plain one applies only when the first does not match.
        HANDLERS.add(new ScrollPaneClassMatcher(JList.class, JListTableHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JList.class, JListTableHandler.class));


        // Sits well before the pixel and JComponent fallbacks at the end of the list.
        HANDLERS.add(new ComponentClassMatcher(JxBrowserSwingComponent.class, JxBrowserHandler.class));

        // ColorPicker parts are rendered with pixel streaming:
        HANDLERS.add(new ComponentClassMatcher(JColorChooser.class, JPanelHandler.class));
        // These JDK color chooser panels are named by class-name string, so no compile-time
        // reference to those classes is needed; JColorChooser itself gets a panel handler just
        // above, so its children are still looked up one by one.
        HANDLERS.add(new ComponentClassStringMatcher("javax.swing.colorchooser.MainSwatchPanel", JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassStringMatcher("javax.swing.colorchooser.RecentSwatchPanel", JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassStringMatcher("javax.swing.colorchooser.DefaultPreviewPanel", JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassStringMatcher("javax.swing.colorchooser.DiagramComponent", JComponentPixelHandler.class));

        // The custom-table matcher and the name-based table entry come before the JTable entries,
        // so they take precedence for the tables they accept.
        HANDLERS.add(new RowClickCustomTableMatcher());
        HANDLERS.add(new ScrollPaneClassStringMatcher("com.mathworks.hg.peer.ui.table.UISortableTable",UITableHandler.class));
        HANDLERS.add(new ScrollPaneClassMatcher(JTable.class, ScrollPaneTableHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JTable.class, JTableHandler.class));
        HANDLERS.add(new ScrollPaneClassMatcher(JTree.class, JTreeHandler.class));
        // Mathworks table, hyperlink label and light scroll pane are all sent to their own handler
        // or to pixel streaming before any generic match can claim them.
        HANDLERS.add(new ComponentClassMatcher(Table.class, MWTableHandler.class));
        HANDLERS.add(new ComponentClassMatcher(HyperLinkLabel.class, JComponentPixelHandler.class));

        HANDLERS.add(new ComponentClassMatcher(LightScrollPane.class, JComponentPixelHandler.class));

        // specialized HTML component
        HANDLERS.add(new EditorKitClassMatcher(HTMLEditorKit.class, JComponentPixelHandler.class));

        HANDLERS.add(new ComponentClassMatcher(MessagePanel.class, JComponentPixelHandler.class));

        // Text panes and text areas share JTextPaneHandler whether or not a scroll pane match
        // applies; the scroll pane entries come first.
        HANDLERS.add(new ScrollPaneClassMatcher(JTextPane.class, JTextPaneHandler.class));
        HANDLERS.add(new ScrollPaneClassMatcher(JTextArea.class,JTextPaneHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JTextPane.class, JTextPaneHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JTextArea.class, JTextPaneHandler.class));
        HANDLERS.add(new ScrollPaneClassMatcher(SyntaxTextPane.class,SyntaxTextPaneHandler.class));
        // MWTextField is listed before the JTextField entry, so it keeps its own handler where
        // both would match.
        HANDLERS.add(new ComponentClassMatcher(MWTextField.class, MWTextFieldHandler.class));

        HANDLERS.add(new ComponentClassMatcher(JTextField.class, JTextFieldHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JScrollBar.class, JScrollBarHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JSlider.class, JSliderHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JComboBox.class, JComboBoxHandler.class));
        // Swing, AWT and Mathworks label classes all share LabelHandler; only MultilineLabel has a
        // handler of its own.
        HANDLERS.add(new ComponentClassMatcher(JLabel.class, LabelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(Label.class, LabelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MWLabel.class, LabelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MultilineLabel.class, MultilineLabelHandler.class));

        // A JButton inside an AbstractPalettePage ancestor is caught here, ahead of the generic
        // AbstractButton entry below.
        HANDLERS.add(new ComponentAncestorMatcher(JButton.class, AbstractPalettePage.class, PaletteButtonHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JRadioButton.class, JRadioButtonHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JCheckBox.class, JCheckBoxHandler.class));
        HANDLERS.add(new ComponentClassMatcher(DropdownButton.class, DropdownButtonHandler.class));
        // A toggle button whose parent is MJScrollStrip gets the scroll strip handler, and only
        // other toggle buttons reach the next entry; e.g. a JToggleButton inside an MJScrollStrip
        // that no earlier entry matched stops here, and the entries at 304 and 307 are never
        // tested for it.
        HANDLERS.add(new ComponentParentMatcher(JToggleButton.class, MJScrollStrip.class, ScrollStripButtonHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JToggleButton.class, JToggleButtonHandler.class));
        //JToggleButton is also an AbstractButton.
        //Thus we need this line after adding the one for JToggleButton
        HANDLERS.add(new ComponentClassMatcher(AbstractButton.class, JButtonHandler.class));

        // Spinners are sorted by model type first: spinners that match the SpinnerNumberModel
        // matcher get NumberSpinnerHandler, and other spinners fall to JSpinnerHandler.
        HANDLERS.add(new SpinnerModelMatcher(SpinnerNumberModel.class, NumberSpinnerHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JSpinner.class, JSpinnerHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JSpinner.class, JSpinnerHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JTabbedPane.class, JTabbedPaneHandler.class));
        // Matched by class-name string instead of by class literal.
        HANDLERS.add(new ComponentClassStringMatcher("com.mathworks.widgets.desk.DTDocumentContainer", DTDocumentContainerHandler.class));
        // The DTToolBarContainer entry is placed before the general JToolBar entry.
        HANDLERS.add(new ComponentClassMatcher(DTToolBarContainer.class, ToolBarContainerHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JToolBar.class, JToolBarHandler.class));

        HANDLERS.add(new ComponentClassMatcher(JLayeredPane.class, JLayeredPanelHandler.class));

        // Figure axes get their own handler, while other scene panels and OpenGL drawables go to
        // pixel handlers.
        HANDLERS.add(new ComponentClassMatcher(AxisPanel.class, AxisPanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JavaSceneServerPanel.class, JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(javax.media.opengl.GLAutoDrawable.class, JavaSceneServerGLCanvasHandler2.class));

        HANDLERS.add(new ComponentClassMatcher(javax.media.opengl.GLAutoDrawable.class, JavaSceneServerGLCanvasHandler2.class));

        // Figure component containers get InvisiblePanelHandler; viewports and boxes reuse
        // JPanelHandler.
        HANDLERS.add(new ComponentClassMatcher(FigureComponentContainer.class, InvisiblePanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(ClosablePanel.class, ClosablePanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JViewport.class, JPanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JSplitPane.class, JSplitPaneHandler.class));

        // The generic JScrollPane entry follows every ScrollPaneClassMatcher above, so any of
        // those that match take precedence.
        HANDLERS.add(new ComponentClassMatcher(JScrollPane.class, JScrollPaneHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MJScrollStrip.class, MJScrollStripHandler.class));

        // Box should render children.
        HANDLERS.add(new ComponentClassMatcher(Box.class, JPanelHandler.class));

        // The generic panel entries follow here, after every more specific match for JPanel
        // subclasses or panel contents.
        HANDLERS.add(new LayoutPanelMatcher(LayoutPanelHandler.class)); // must come before the common JPanelHandler

        HANDLERS.add(new ComponentClassMatcher(JPanel.class, JPanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(Panel.class, PanelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MWPanel.class, PanelHandler.class));

        // Option panes are handled as plain panels.
        HANDLERS.add(new ComponentClassMatcher(JOptionPane.class, JPanelHandler.class));


        // These last specific entries route title bars, progress bars, canvases, tooltips and two
        // named editor views to their handlers just before the fallbacks.
        HANDLERS.add(new ComponentClassMatcher(DTTitleBar.class, DTTitleBarHandler.class));
        HANDLERS.add(new ComponentClassMatcher(JProgressBar.class, JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassMatcher(MWCanvas.class, ComponentPixelHandler.class));

        HANDLERS.add(new ComponentClassMatcher(JToolTip.class, JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassStringMatcher("com.mathworks.page.cmapeditor.CMEditView", JComponentPixelHandler.class));
        HANDLERS.add(new ComponentClassStringMatcher("com.mathworks.page.plottool.propertyeditor.controls.LegendPositionControl$LegendPositionSelector", JComponentPixelHandler.class));

        // Must stay directly before the JComponent catch-all: it logs every element that got this
        // far and never matches, so the loop moves on to the next entry.
        HANDLERS.add(new FallThroughHandlerMatcher());
        // Final catch-all; an element that is not a JComponent and reached here gets no handler,
        // and getHandler returns null.
        HANDLERS.add(new ComponentClassMatcher(JComponent.class, JComponentPixelHandler.class));
    }


    /**
     * After this, getHandler returns null for every element until addItem or initializeHandlers
     * puts matchers back.
     */
    public static synchronized void clearHandlers()
    {
        HANDLERS.clear();
    }


    /**
     * Appends to the end of the list, after the fall-through logger and the JComponent catch-all,
     * so on the default list a new matcher is only reached for elements that no earlier entry
     * claimed.
     */
    public static synchronized void addItem(HandlerMatcher matcher)
    {
        HANDLERS.add(matcher);
    }

    /**
     * Copies the list under the class lock, then tests the matchers without holding it, so matcher
     * code runs unlocked and a concurrent clear or add cannot change the list mid-loop. Returns
     * the handler built by the first matcher that accepts the element, or null if none does. Any
     * exception from matches or constructHandler is printed and turned into null; this includes a
     * null element that gets as far as the fall-through logger, which calls getClass on it.
     */
    public static Handler getHandler(Object javaElement)
    {
        try
        {
            List<HandlerMatcher> handlers;
            synchronized (HandlerFactory.class)
            {
                handlers = new ArrayList<HandlerMatcher>(HANDLERS);
            }
            for (HandlerMatcher matcher : handlers)
            {
                if (matcher.matches(javaElement))
                {
                    return matcher.constructHandler(javaElement);
                }
            }
            return null;
        }
        catch (Exception e)
        { 
			e.printStackTrace();

            return null;
        }
    }

    // Logs components that reach the generic JComponent fallback; never matches itself.
    private static class FallThroughHandlerMatcher implements HandlerMatcher
    {
        /**
         * Prints the element's simple class name and its superclass's simple name (unless the
         * element is an AxisPanel), then returns false.
         */
        @Override
        public boolean matches(Object javaElement)
        {
            if (!(javaElement instanceof AxisPanel))
                System.out.println("Unsupported component, falling through to JComponentPixelHandler: " + (javaElement.getClass().getSimpleName()) + " <- " + javaElement.getClass().getSuperclass().getSimpleName());
            return false;
        }

        /**
         * Not reached through getHandler, because matches always returns false.
         */
        public Handler constructHandler(Object javaElement)
        {
            return null;
        }
    }
}
