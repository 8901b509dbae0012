package com.mathworks.matlabserver.jcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.matlabserver.jcp.contextMenus.AllDelegatesMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InvokerOrChildContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.NotInvokerClassMenuMatcher;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MLColorCellEditorHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.ColorPickerMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JSeparatorHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JTextPaneHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JToggleButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.NumberSpinnerHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.PanelSeparatorHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.ScrollStripButtonHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.DropdownPopupMenuHandler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.JPanelHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JCheckBoxMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.MJCheckBoxMenuItemHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.JComponentPixelHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.JTableHandler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.ScrollPaneTableHandler;
import com.google.gson.ImageStreamBufferedImageConverter;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClient;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClientJSONConverter;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamServerImpl;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.StreamBufferedImage;
import com.mathworks.messageservice.json.JSONConverterImpl;
import com.mathworks.mlwidgets.inspector.celleditors.color.MLColorCellEditor;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJGrip;
import com.mathworks.mwswing.MJScrollStrip;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.widgets.DropdownButton;
import com.mathworks.widgets.color.ColorPicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.Test;

/**
 * The rules that jcp's jobs rest on: which handler a component gets, which context menus a handler
 * claims, which menu entries are hidden, and how table cells are read and written.
 */
public class JcpRulesTest {

    private static Class<?> handlerOf(Object component) {
        Handler handler = HandlerFactory.getHandler(component);
        return handler == null ? null : handler.getClass();
    }

    @Test
    public void handlerFactoryTriesNarrowEntriesFirst() {
        assertEquals(MJCheckBoxMenuItemHandler.class, handlerOf(new MJCheckBoxMenuItem("a")));
        assertEquals(JCheckBoxMenuItemHandler.class, handlerOf(new JCheckBoxMenuItem("a")));
        assertEquals(ColorPickerMenuItemHandler.class,
                handlerOf(new JMenuItem(new ColorPicker.ColorSwatch(Color.RED, 8, 8))));

        JPopupMenu popup = new JPopupMenu();
        JSeparator inPopup = new JSeparator();
        popup.add(inPopup);
        assertEquals(JSeparatorHandler.class, handlerOf(inPopup));
        assertEquals(PanelSeparatorHandler.class, handlerOf(new JSeparator()));
        JToolBar toolBar = new JToolBar();
        Box.Filler filler = new Box.Filler(new Dimension(), new Dimension(), new Dimension());
        toolBar.add(filler);
        assertEquals(JSeparatorHandler.class, handlerOf(filler));
        assertEquals(JPanelHandler.class, handlerOf(new Box.Filler(new Dimension(), new Dimension(), new Dimension())));

        JToggleButton inStrip = new JToggleButton();
        new MJScrollStrip().add(inStrip);
        assertEquals(ScrollStripButtonHandler.class, handlerOf(inStrip));
        assertEquals(JToggleButtonHandler.class, handlerOf(new JToggleButton()));

        JTable table = new JTable();
        assertEquals(ScrollPaneTableHandler.class, handlerOf(new JScrollPane(table)));
        assertEquals(JTableHandler.class, handlerOf(table));
        assertEquals(NumberSpinnerHandler.class, handlerOf(new JSpinner(new SpinnerNumberModel())));
        assertNull(handlerOf(new MJGrip()));
        JTextPane htmlPane = new JTextPane();
        htmlPane.setContentType("text/html");
        assertEquals(JComponentPixelHandler.class, handlerOf(htmlPane));
        assertEquals(JTextPaneHandler.class, handlerOf(new JTextPane()));

        DropdownButton dropdown = new DropdownButton("More", new JPopupMenu());
        dropdown.getPopupMenu().setInvoker(dropdown);
        assertEquals(DropdownPopupMenuHandler.class, handlerOf(dropdown.getPopupMenu()));
    }

    @Test
    public void contextMenuMatchersClaimMenusOfTheirComponent() {
        JPanel panel = new JPanel();
        JTable table = new JTable();
        panel.add(table);
        JPopupMenu tableMenu = new JPopupMenu();
        tableMenu.setInvoker(table);
        JComboBox comboBox = new JComboBox();
        panel.add(comboBox);
        JPopupMenu comboMenu = new JPopupMenu();
        comboMenu.setInvoker(comboBox);
        JPopupMenu elsewhere = new JPopupMenu();
        elsewhere.setInvoker(new JButton());

        ContextMenuMatcher matcher = new AllDelegatesMenuMatcher(new ContextMenuMatcher[]{
                new NotInvokerClassMenuMatcher(JComboBox.class), new InvokerOrChildContextMenuMatcher(panel)});
        assertTrue(matcher.handles(panel, tableMenu));
        assertFalse(matcher.handles(panel, comboMenu));
        assertFalse(matcher.handles(panel, elsewhere));
        assertFalse(new InvokerOrChildContextMenuMatcher(panel).handles(panel, null));
    }

    @Test
    public void menuFilterHidesBlacklistedItemsStraySeparatorsAndEmptiedMenus() throws Exception {
        final JMenuBar menuBar = new JMenuBar();
        final JMenu edit = menuBar.add(new JMenu("Edit"));
        final JMenuItem copy = edit.add(new JMenuItem("Copy"));
        edit.addSeparator();
        final JMenuItem print = edit.add(new JMenuItem("Print..."));
        edit.addSeparator();
        final JMenu help = menuBar.add(new JMenu("Help"));
        help.add(new JMenuItem("Index"));
        final JMenu output = menuBar.add(new JMenu("Output"));
        output.add(new JMenuItem("Print Preview..."));
        output.add(new JMenuItem("Page Setup..."));

        final JPanel window = new JPanel();
        window.add(menuBar);
        final Handler[] menuBarHandler = new Handler[1];
        SwingUtilities.invokeAndWait(() -> {
            PeerNode root = PeerModelManagers.getInstance("/jcp-test/filters").setRoot("root", new java.util.HashMap<>());
            Handler windowHandler = HandlerFactory.getHandler(window);
            windowHandler.handle(null, window, root);
            menuBarHandler[0] = windowHandler.getChildrenHandlers().get(0);
        });
        Handler editHandler = menuBarHandler[0].getChildrenHandlers().get(0);
        boolean[] itemsFiltered = new boolean[4];
        for (int i = 0; i < 4; i++) {
            itemsFiltered[i] = editHandler.getChildrenHandlers().get(i).isFiltered();
        }
        assertArrayEquals(new boolean[]{false, true, true, true}, itemsFiltered);
        assertFalse(editHandler.isFiltered());
        assertTrue(menuBarHandler[0].getChildrenHandlers().get(1).isFiltered());
        assertTrue(menuBarHandler[0].getChildrenHandlers().get(2).isFiltered());
        assertFalse(menuBarHandler[0].isFiltered());
        SwingUtilities.invokeAndWait(() -> menuBarHandler[0].getParentHandler().destroy());
    }

    /** Named as the host's numeric cell editor, which hands out its text field. */
    public static class UINumericCellEditor {
        public JTextField getTextField() {
            return new JTextField("1");
        }
    }

    @Test
    public void masterCellHandlerPicksTheCellTypeAndWritesValues() {
        JTable table = new JTable();
        MasterCellHandler cells = new MasterCellHandler();
        JTextField field = new JTextField("old");
        assertEquals("text", cells.getProperties(table, new DefaultCellEditor(field), null).get("type"));
        assertEquals("checkbox", cells.getProperties(table, new DefaultCellEditor(new JCheckBox()), null).get("type"));
        assertEquals("list", cells.getProperties(table, new DefaultCellEditor(new JComboBox()), null).get("type"));
        assertEquals("label", cells.getProperties(table, new DefaultTableCellRenderer(), null).get("type"));
        assertEquals("default", cells.getProperties(table, new Object(), null).get("type"));
        assertEquals("numeric", cells.getProperties(table, new UINumericCellEditor(), null).get("type"));

        assertTrue(cells.setCellValue(table, new DefaultCellEditor(field), field, "new"));
        assertEquals("new", field.getText());
        field.setEditable(false);
        assertFalse(cells.setCellValue(table, new DefaultCellEditor(field), field, "newer"));
        assertEquals("new", field.getText());
        JCheckBox box = new JCheckBox();
        assertTrue(cells.setCellValue(table, new DefaultCellEditor(box), box, true));
        assertTrue(box.isSelected());
        assertFalse(cells.setCellValue(table, null, box, false));

        MLColorCellEditor colorEditor = new MLColorCellEditor();
        MLColorCellEditorHandler colors = new MLColorCellEditorHandler("color");
        assertArrayEquals(new Double[]{1.0, 0.0, 0.0}, (Object[]) colors.getCellValue(table, colorEditor, colorEditor, Color.RED));
        assertTrue(colors.setCellValue(table, colorEditor, colorEditor, new Double[]{0.0, 0.0, 1.0}));
        assertEquals(Color.BLUE, colorEditor.getCellEditorValue());
        assertFalse(colors.setCellValue(table, colorEditor, colorEditor, new Double[]{2.0, 0.0, 0.0}));
    }

    @Test
    public void streamsAndImagesCrossTheJsonBoundary() {
        JSONConverterImpl json = new JSONConverterImpl();
        json.registerConverter(ImageStreamClient.class, "imageStream", new ImageStreamClientJSONConverter());
        json.registerConverter(StreamBufferedImage.class, "streamImage", new ImageStreamBufferedImageConverter());
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(2, 1, Color.GREEN.getRGB());

        Map<?, ?> diff = (Map<?, ?>) ((List<?>) json.convertFromJson(json.convertToJson(
                Collections.singletonList(Collections.singletonMap("image", new StreamBufferedImage(image)))))).get(0);
        BufferedImage received = ((StreamBufferedImage) diff.get("image")).getImage();
        assertEquals(Color.GREEN.getRGB(), received.getRGB(2, 1));
        assertEquals(0, received.getRGB(0, 0) >>> 24);

        Object stream = json.convertFromJson(json.convertToJson(new ImageStreamServerImpl("/jcp/stream/7/image", null)));
        assertEquals("/jcp/stream/7/image", ((ImageStreamClient) stream).getChannel());
    }
}
