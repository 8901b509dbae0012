package com.mathworks.matlabserver.jcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.peer.AxisPanel;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.RootHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClient;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClientImpl;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse.MouseStream;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.variableeditor.ArrayEditorHandler;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceLoopback;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.messageservice.builders.MessageServiceBuilder;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of jcp, tried as a user would: a window of one's own, then GraphicsAndGuis.activate(),
 * with the test playing the web client on the peer tree and on a loopback message service.
 */
public class GraphicsAndGuisTest {

    private static MessageServiceLoopback client;
    private static JFrame frame;
    private static JButton button;
    private static JTextField textField;
    private static JLabel label;
    private static JTable table;
    private static Canvas canvas;
    private static final AtomicInteger buttonClicks = new AtomicInteger();
    private static final AtomicInteger menuClicks = new AtomicInteger();
    private static final AtomicInteger popupClicks = new AtomicInteger();

    /** A component jcp does not know, so it is sent as pixels. */
    static class Canvas extends JComponent {
        volatile Color color = Color.RED;
        volatile Point pressedAt;

        Canvas() {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        pressedAt = e.getPoint();
                    }
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(color);
            g.fillRect(10, 10, 20, 20);
        }
    }

    @BeforeClass
    public static void showWindowAndActivate() throws Exception {
        final MessageServiceLoopback server = new MessageServiceLoopback();
        client = new MessageServiceLoopback();
        server.setMessageService(client);
        client.setMessageService(server);
        MessageServiceFactory.setMessageServiceBuilder(new MessageServiceBuilder() {
            public MessageService getMessageService() {
                return server;
            }

            public MessageServiceOpaque getMessageServiceOpaque() {
                return null;
            }
        });

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("Jobs");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                JMenuBar menuBar = new JMenuBar();
                JMenu menu = new JMenu("File");
                JMenuItem open = menu.add(new JMenuItem("Open"));
                open.addActionListener(e -> menuClicks.incrementAndGet());
                // Builds its last item when it opens, as many of the desktop's menus do.
                menu.addMenuListener(new MenuListener() {
                    public void menuSelected(MenuEvent e) {
                        if (menu.getItemCount() == 1) {
                            menu.add(new JMenuItem("Recent"));
                        }
                    }

                    public void menuDeselected(MenuEvent e) {
                    }

                    public void menuCanceled(MenuEvent e) {
                    }
                });
                menuBar.add(menu);
                frame.setJMenuBar(menuBar);

                button = new JButton("OK");
                button.addActionListener(e -> buttonClicks.incrementAndGet());
                textField = new JTextField("hello", 10);
                label = new JLabel("A label");
                JPanel top = new JPanel();
                top.add(button);
                top.add(textField);
                top.add(label);

                table = new JTable(new DefaultTableModel(new Object[][]{{"a", 1}, {"b", 2}}, new Object[]{"x", "y"}));
                JPopupMenu popup = new JPopupMenu();
                popup.add(new JMenuItem("Delete row")).addActionListener(e -> popupClicks.incrementAndGet());
                table.setComponentPopupMenu(popup);
                JTabbedPane tabs = new JTabbedPane();
                tabs.add("Table", new JScrollPane(table));
                tabs.add("Tree", new JScrollPane(new JTree()));
                canvas = new Canvas();
                JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, canvas);
                split.setDividerLocation(400);

                JPanel content = new JPanel(new BorderLayout());
                content.add(top, BorderLayout.NORTH);
                content.add(split, BorderLayout.CENTER);
                frame.setContentPane(content);
                frame.setSize(600, 400);
                frame.setVisible(true);
            }
        });
        GraphicsAndGuis.setMenuFocusBypassed(true);
        GraphicsAndGuis.activate();
        waitFor(() -> RootHandler.getHandlersByType("Button").length == 1);
    }

    @AfterClass
    public static void deactivate() throws Exception {
        GraphicsAndGuis.deactivate();
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        MessageServiceFactory.setMessageServiceBuilder(null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static PeerNode node(String type) {
        Handler[] handlers = RootHandler.getHandlersByType(type);
        assertEquals(type, 1, handlers.length);
        return handlers[0].getPeerNode();
    }

    static PeerNode node(Component component) {
        return RootHandler.getHandlerByComponent(component).getPeerNode();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The "dataChanged" pages a paged data node sends, in order. */
    static List<Map<String, Object>> pages(PeerNode node) {
        final List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
        node.addPeerEventListener("dataChanged", new Observer() {
            public void handle(Event event) {
                pages.add(event.getData());
            }
        });
        return pages;
    }

    @Test
    public void peerTreeHoldsOneNodePerComponentAndFollowsSwing() throws Exception {
        for (String type : new String[]{"Button", "TextBox", "Label", "Table", "Tree", "TabContainer", "SplitPane",
                "MenuBar", "Menu", "StreamCanvas"}) {
            assertEquals(type, 1, RootHandler.getHandlersByType(type).length);
        }
        assertFalse(RootHandler.checkForDuplicates());
        PeerNode buttonNode = node(button);
        assertEquals(RootHandler.getHandlerByComponent(button).getType(), "Button");
        assertEquals("OK", buttonNode.getProperty("text"));
        assertEquals(button.getBounds(), buttonNode.getProperty("position"));
        assertEquals(node(frame.getContentPane()), buttonNode.getParent().getParent());

        SwingUtilities.invokeAndWait(() -> {
            label.setText("changed");
            button.setEnabled(false);
        });
        waitFor(() -> "changed".equals(node(label).getProperty("text")) && Boolean.FALSE.equals(buttonNode.getProperty("enabled")));
        SwingUtilities.invokeAndWait(() -> button.setEnabled(true));

        PeerNode tableNode = node(table);
        waitFor(() -> tableNode.hasProperty("dataModel"));
        List<Map<String, Object>> pages = pages(tableNode);
        tableNode.dispatchPeerEvent("getData", tableNode, map("startRow", 0.0, "endRow", 10.0, "startColumn", 0.0, "endColumn", 2.0));
        waitFor(() -> pages.size() == 1);
        SwingUtilities.invokeAndWait(() -> table.getModel().setValueAt("from swing", 0, 0));
        waitFor(() -> pages.size() == 2);
        assertEquals("[from swing, 1]", Arrays.toString((Object[]) ((Object[]) pages.get(1).get("data"))[0]));
        tableNode.dispatchPeerEvent("getData", tableNode, map("startRow", 50.0, "endRow", 60.0, "startColumn", 0.0, "endColumn", 2.0));
        waitFor(() -> pages.size() == 3);
        assertEquals(0, ((Object[]) pages.get(2).get("data")).length);
    }

    @Test
    public void clientInputReachesSwing() throws Exception {
        PeerNode buttonNode = node(button);
        buttonNode.dispatchPeerEvent("buttonClicked", buttonNode, map());
        waitFor(() -> buttonClicks.get() == 1);

        node(textField).setProperty("text", "typed", "client");
        waitFor(() -> "typed".equals(textField.getText()));

        PeerNode itemNode = node(frame.getJMenuBar().getMenu(0).getItem(0));
        itemNode.dispatchPeerEvent("buttonClicked", itemNode, map());
        waitFor(() -> menuClicks.get() == 1);
        PeerNode menuNode = node(frame.getJMenuBar().getMenu(0));
        menuNode.dispatchPeerEvent("clicked", menuNode, map());
        waitFor(() -> menuNode.getNumberOfChildren() == 2);
        assertEquals("Recent", menuNode.getChild(1).getProperty("text"));

        PeerNode tableNode = node(table);
        waitFor(() -> tableNode.hasProperty("dataModel"));
        tableNode.dispatchPeerEvent("setData", tableNode, map("row", 1.0, "column", 0.0, "value", "edited"));
        waitFor(() -> "edited".equals(table.getModel().getValueAt(1, 0)));

        final JFrame[] other = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            other[0] = new JFrame("Other");
            other[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            other[0].setSize(200, 100);
            other[0].setVisible(true);
        });
        waitFor(() -> RootHandler.getHandlersByType("GUIContainer").length == 2);
        Handler otherHandler = RootHandler.getHandlerByComponent(other[0].getContentPane());
        otherHandler.getPeerNode().dispatchEvent("peerEvent", otherHandler.getPeerNode(), map("type", "windowClosing"));
        waitFor(() -> !other[0].isDisplayable());
    }

    @Test
    public void pixelComponentStreamsImageAndTakesMouse() throws Exception {
        PeerNode canvasNode = node(canvas);
        String imageChannel = ((ImageStreamClient) canvasNode.getProperty("imageStream")).getChannel();
        final List<String> received = new ArrayList<String>();
        client.subscribe(imageChannel + "/*", new Subscriber() {
            public void handle(Message message) {
                received.add(message.getChannel().substring(imageChannel.length()));
            }
        });
        ImageStreamClientImpl stream = new ImageStreamClientImpl(imageChannel, client);
        stream.start();
        waitFor(() -> stream.getImage() != null);
        assertEquals(Color.RED.getRGB(), stream.getImage().getRGB(15, 15));

        canvas.color = Color.BLUE;
        SwingUtilities.invokeAndWait(() -> canvas.repaint());
        waitFor(() -> stream.getImage().getRGB(15, 15) == Color.BLUE.getRGB());
        assertEquals(Arrays.asList("/fullUpdate", "/diff"), received);

        String mouseChannel = ((MouseStream) canvasNode.getProperty("mouseStream")).getChannel();
        client.publish(mouseChannel + "/pressed", map("x", 12.0, "y", 14.0, "buttons", map("left", true)));
        waitFor(() -> new Point(12, 14).equals(canvas.pressedAt));
        client.publish(mouseChannel + "/released", map("x", 12.0, "y", 14.0));
        stream.stop();
    }

    @Test
    public void figureSceneIsGrabbedByItsScenePeer() throws Exception {
        final JFrame figure = new JFrame("Figure 1");
        final AxisPanel axes = new AxisPanel();
        SwingUtilities.invokeAndWait(() -> {
            // Like a figure's scene, it shows only where the scene peer prints it, not in a Swing paint.
            axes.setLayout(new BorderLayout());
            axes.add(new JComponent() {
                @Override
                protected void paintComponent(Graphics g) {
                    g.setColor(isPaintingForPrint() ? Color.GREEN : Color.BLACK);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            });
            figure.add(axes);
            figure.setSize(200, 150);
            figure.setVisible(true);
        });
        try {
            waitFor(() -> RootHandler.getHandlerByComponent(axes) != null);
            String imageChannel = ((ImageStreamClient) node(axes).getProperty("imageStream")).getChannel();
            ImageStreamClientImpl stream = new ImageStreamClientImpl(imageChannel, client);
            stream.start();
            waitFor(() -> stream.getImage() != null);
            stream.stop();
            assertEquals(Color.GREEN.getRGB(), stream.getImage().getRGB(50, 50));
        } finally {
            SwingUtilities.invokeAndWait(() -> figure.dispose());
            waitFor(() -> RootHandler.getHandlerByComponent(axes) == null);
        }
    }

    @Test
    public void contextMenuIsPublishedAndTakesClicks() throws Exception {
        SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 0, false, false));
        // The client selects the window, which takes the focus.
        GraphicsAndGuis.getManager().getRoot().setProperty("selectedChild", node(frame.getContentPane()).getId(), "client");
        waitFor(() -> RootHandler.getCurrentWindowHandler() == RootHandler.getHandlerByComponent(frame.getContentPane()));
        PeerNode tableNode = node(table);
        tableNode.dispatchPeerEvent("contextMenu", tableNode, map());
        waitFor(() -> RootHandler.getHandlersByType("PopupMenu").length == 1);
        PeerNode popupNode = node("PopupMenu");
        assertEquals(node(frame.getContentPane()), popupNode.getParent());
        waitFor(() -> !popupNode.getChildren().isEmpty());
        PeerNode item = popupNode.getChild(0);
        assertEquals("Delete row", item.getProperty("text"));
        item.dispatchPeerEvent("buttonClicked", item, map());
        waitFor(() -> popupClicks.get() == 1);
    }

    @Test
    public void fileChooserPublishesFolderAndTakesChosenFile() throws Exception {
        final File folder = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
        final JFileChooser chooser = new JFileChooser(folder);
        final int[] result = {-1};
        SwingUtilities.invokeLater(() -> result[0] = chooser.showOpenDialog(frame));
        waitFor(() -> RootHandler.getHandlersByType("FileChooser").length == 1);
        PeerNode chooserNode = node("FileChooser");
        assertEquals(folder.getPath(), chooserNode.getProperty("currentDirectory"));
        assertEquals("open", chooserNode.getProperty("chooserType"));

        chooserNode.dispatchEvent("peerEvent", chooserNode, map("type", "open", "name", "data.txt", "location", folder.getPath()));
        waitFor(() -> result[0] == JFileChooser.APPROVE_OPTION);
        assertEquals(new File(folder, "data.txt"), chooser.getSelectedFile());
    }

    @Test
    public void variableEditorGridPublishesSizeAndTakesSelection() throws Exception {
        PeerNode viewModel = PeerModelManagers.getInstance("/jcp-test/variableeditor").setRoot("ViewModel", map());
        ArrayEditorHandler editor = new ArrayEditorHandler("x", viewModel, new UDDObject(map()));
        editor.workspaceChange(3, 2);

        PeerNode grid = editor.getGridNode();
        assertEquals(viewModel, grid.getParent());
        assertEquals("[1, 2, 3]", Arrays.toString((Object[]) grid.getProperty("rows")));
        assertEquals("2", ((Map) ((Object[]) grid.getProperty("columns"))[1]).get("label"));
        List<Map<String, Object>> pages = pages(grid);
        editor.refresh();
        assertEquals(3, pages.get(0).get("rowCount"));
        assertEquals(2, pages.get(0).get("columnCount"));

        viewModel.setProperty("Selection", "A1:B2", "client");
        waitFor(() -> "A1:B2".equals(grid.getProperty("Selection")));
    }
}
