/*
 * Builds a small Swing window and records the events it receives in fields that the public getters
 * expose. The window holds a button, a label, a text field and two coloured drag-and-drop panels
 * in a five-row grid. The constructor runs MJStartup.init and then queues createAndShowGUI on the
 * event thread, so the component getters return null until that task has run. The inner listener
 * classes write the shared fields: MyMouseListener counts clicks per mouse button and stores
 * positions, MyKeyListener stores key codes and modifiers, PopupListener shows the context menu,
 * and BackgroundDraggablePanel records drag start and drop points.
 */
package com.mathworks.matlabserver.jcp.demo;

import com.mathworks.mwswing.MJStartup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class HComponentTester {

    private JFrame frame;
    private JButton button;
    private JLabel label;
    private JTextField textfield;

    /**
     * Click counters per mouse button. Only MyMouseListener raises them, so only clicks on the
     * button or the text field count. They start at zero and nothing here resets them.
     */
    private int button1ClickCount = 0;
    private int button2ClickCount = 0;
    private int button3ClickCount = 0;
    /**
     * Position of the last click or popup trigger, in the clicked component's own coordinates; -1
     * means none has been seen yet. MyMouseListener and PopupListener both write it, so a right
     * click on the text field can set it twice.
     */
    private int lastClickX = -1;
    private int lastClickY = -1;

    /**
     * Last pointer position over the button, set only by MouseMoveListener. It stays -1 until the
     * mouse moves over the button, and drags do not update it because only mouseMoved is
     * overridden.
     */
    private int lastMoveX = -1;
    private int lastMoveY = -1;

    /**
     * Modifier bits from the most recent key press or mouse click, whichever came last. Key
     * releases and mouse moves leave it unchanged.
     */
    private int lastModifierMask;
    /**
     * Key codes from KeyEvent.getKeyCode, for example KeyEvent.VK_A for the A key. They stay 0
     * until the first key event on the button or the text field.
     */
    private int lastPressedKeyCode;
    private int lastReleasedKeyCode;

    /**
     * Package-private, so code in the same package can reach the popup items directly.
     * initPopupMenu fills them.
     */
    JMenuItem menuitem1;
    JMenuItem menuitem2;
    JPopupMenu contextmenu;

    // panels for drag and drop
    private BackgroundDraggablePanel dragPanel1;
    private BackgroundDraggablePanel dragPanel2;
    /**
     * BackgroundDraggablePanel writes these: the start fields when a drag gesture is recognized,
     * the end fields on a drop. All are null until a drag happens, and a drag that ends outside
     * both panels keeps the end fields from the previous drop.
     */
    private Point                    lastDragStartPosition;
    private Point                    lastDragEndPosition;
    private JComponent               lastDragStartComp;
    private JComponent               lastDragEndComp;

    public HComponentTester() {
        // MJStartup.init runs on the calling thread before the GUI task is queued, so it finishes
        // before any component is built.
        MJStartup.init();
        // invokeLater returns at once, so callers must let the event thread run this task before
        // they use the getters.
        SwingUtilities.invokeLater(new Runnable () {
            public void run() {
                createAndShowGUI();
            }
        });
    }

    private void createAndShowGUI() {
        frame = new JFrame("HComponentTester Frame");
        frame.setName("HComponentTesterFrame");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container pane = frame.getContentPane();

        // GridLayout with 5 rows and 0 columns lets the row count decide, so the five components
        // added below stack in one column, one per row.
        int numRows = 5;
        int numCols = 0;
        pane.setLayout(new GridLayout(numRows, numCols));

        // The button is an anonymous JButton subclass with a private method getPrivateInt that
        // returns the square of its argument; for example, 3 gives 9.
        button = new JButton() {
            private int getPrivateInt(int x){
                return x*x;
            }
        };
        // The name, tooltip and client property are fixed values that can be looked up on the
        // component; for example, getClientProperty("key") returns "value".
        button.setName("button");
        button.setToolTipText("buttonToolTip");
        button.putClientProperty("key", "value");
        pane.add(button);
        
        label = new JLabel("initial value");
        label.setName("label");
        pane.add(label);

        textfield = new JTextField();
        textfield.setName("textfield");
        pane.add(textfield);

        // Each drag panel gets its own background, red for the first and blue for the second.
        dragPanel1 = new BackgroundDraggablePanel();
        dragPanel1.setBackground(new Color(0xFF,0x00,0x00));
        pane.add(dragPanel1);

        dragPanel2 = new BackgroundDraggablePanel();
        dragPanel2.setBackground(new Color(0x00,0x00,0xFF));
        pane.add(dragPanel2);

        // The button and the text field each get their own MyMouseListener instance. Both write
        // the same outer fields, so clicks on either feed one set of counters.
        button.addMouseListener(new MyMouseListener());
        textfield.addMouseListener(new MyMouseListener());
        // Only the button reports mouse motion.
        button.addMouseMotionListener(new MouseMoveListener());

        // The text field and the button share one key listener instance, and keys reach whichever
        // of them has focus.
        MyKeyListener keyListener = new MyKeyListener();
        textfield.addKeyListener(keyListener);
        button.addKeyListener(keyListener);
        
        // This call must come after the text field is created, because initPopupMenu attaches the
        // popup listener to it.
        initPopupMenu(); 
        
        frame.setLocation(100, 100);
        // The preferred size is set before pack, so pack sizes the frame to 300 by 200.
        frame.setPreferredSize(new Dimension(300, 200));
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] argv) {
        new HComponentTester();
    }

    public JButton getButton() {
        return button;
    }

    public JTextField getTextField() {
        return textfield;
    }

    public JLabel getLabel() {
        return label;
    }
    
    public JPopupMenu getPopupMenu() {
        return contextmenu;
    }

    public int getButton1ClickCount() {
        return button1ClickCount;
    }

    public int getButton2ClickCount() {
        return button2ClickCount;
    }

    public int getButton3ClickCount() {
        return button3ClickCount;
    }

    public int getLastClickX() {
        return lastClickX;
    }

    public int getLastClickY() {
        return lastClickY;
    }

    public int getLastMoveX() {
        return lastMoveX;
    }

    public int getLastMoveY() {
        return lastMoveY;
    }

    public int getLastPressedKeyCode() {
        return lastPressedKeyCode;
    }

    public int getLastReleasedKeyCode() {
        return lastReleasedKeyCode;
    }

    public int getLastModifierMask() {
        return lastModifierMask;
    }

    public Point getLastDragStartPosition() {
        return lastDragStartPosition;
    }

    public Point getLastDragEndPosition() {
        return lastDragEndPosition;
    }

    public JComponent getLastDragStartComponent() {
        return lastDragStartComp;
    }

    public JComponent getLastDragEndComponent() {
        return lastDragEndComp;
    }

    public JPanel getDragPanel1() {
        return dragPanel1;
    }

    public JPanel getDragPanel2() {
        return dragPanel2;
    }

    public void disableButton() {
        button.setEnabled(false);
    }

    public void hideFrame() {
        frame.setVisible(false);
    }

    public JFrame getFrame() {
        return frame;
    }

    public void showFrame() {
        frame.setVisible(true);
    }

    public void initPopupMenu() {
    
        // Create the popupmenu showed by Right mouse button
        menuitem1 = new JMenuItem("menuitem1");
        menuitem1.setName("menuitem1Name");
        // Both item listeners copy the chosen item's text to the label; picking the first item
        // sets the label to "menuitem1".
        menuitem1.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent evt) {
                    JMenuItem item = (JMenuItem) evt.getSource();
                    getLabel().setText(item.getText());
                }
            });
            
        menuitem2 = new JMenuItem("menuitem2");
        menuitem2.setName("menuitem2Name");
        menuitem2.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent evt) {
                    JMenuItem item = (JMenuItem) evt.getSource();
                    getLabel().setText(item.getText());
                }
            });
            
        contextmenu = new JPopupMenu();
        contextmenu.add(menuitem1);
        contextmenu.add(menuitem2);
        contextmenu.setName("contextmenu");
        // PopupListener is added alongside the text field's MyMouseListener, so a right click
        // there both shows the menu and counts as a button-3 click.
        textfield.addMouseListener(new PopupListener(contextmenu));
    }
    
    class MyKeyListener implements KeyListener {
        public void keyTyped(KeyEvent ke) { }

        /**
         * keyTyped records nothing, since getKeyCode returns VK_UNDEFINED for typed events.
         */
        public void keyPressed(KeyEvent keyEvent) { 
            lastPressedKeyCode = keyEvent.getKeyCode();
            lastModifierMask = keyEvent.getModifiers();
        }

        public void keyReleased(KeyEvent keyEvent) { 
            lastReleasedKeyCode = keyEvent.getKeyCode();
        }
    }

    class MyMouseListener extends MouseAdapter {
        public MyMouseListener() { }

        /**
         * Every click records its modifiers and position, even a click from a button beyond the
         * third, which raises no counter. Only a left click also changes the label to
         * "post-click".
         */
        public void mouseClicked(MouseEvent e) {
            lastModifierMask = e.getModifiers();
            if (e.getButton() == MouseEvent.BUTTON1) {
                button1ClickCount++;
                label.setText("post-click");
            } else if (e.getButton() == MouseEvent.BUTTON2) {
                button2ClickCount++;
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                button3ClickCount++;
            }
            lastClickX = e.getX();
            lastClickY = e.getY();
        }
    }

    class MouseMoveListener extends MouseMotionAdapter {
        public void mouseMoved (MouseEvent e) {
            lastMoveX = e.getX();
            lastMoveY = e.getY();
        }
    }
    
    class PopupListener extends MouseAdapter {
        JPopupMenu popup;
     
        PopupListener(JPopupMenu popupMenu) {
            popup = popupMenu;
        }
     
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
     
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }
     
        /**
         * isPopupTrigger is checked on both press and release because platforms differ on which of
         * the two is the trigger. The menu opens at the pointer in the text field's coordinates.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup.show(e.getComponent(),e.getX(), e.getY());
                lastClickX = e.getX();
                lastClickY = e.getY();
            }
        }
    }

    class BackgroundDraggablePanel extends JPanel implements DragSourceListener, DragGestureListener, DropTargetListener {
        DragSource  dragSource = null;
        DropTarget  dropTarget = null;

        public BackgroundDraggablePanel () {
            dragSource = new DragSource();
            // Each panel registers itself as a move-only drag source and as a drop target, so a
            // drag can start on one panel and end on either.
            dragSource.createDefaultDragGestureRecognizer ( this , DnDConstants.ACTION_MOVE , this);
            dropTarget = new DropTarget(this,this);
        }

        @Override public void dragDropEnd (DragSourceDropEvent dsde) { }
        @Override public void dragEnter (DragSourceDragEvent dsde) { }
        @Override public void dragExit (DragSourceEvent dse) { }
        @Override public void dragOver (DragSourceDragEvent dsde) { }
        @Override public void dropActionChanged (DragSourceDragEvent dsde) { }


        @Override
        public void dragGestureRecognized ( DragGestureEvent dge ) {
            // getDragOrigin is in this panel's coordinates. The transferred data is the string
            // "foo", and startDrag shows the default move cursor.
            lastDragStartPosition = dge.getDragOrigin();
            lastDragStartComp = this;
            StringSelection temp = new StringSelection("foo");
            dragSource.startDrag ( dge, DragSource.DefaultMoveDrop, temp, this);
        }

        @Override
        public void dragEnter(DropTargetDragEvent dtde) { }
        @Override
        public void dragExit(DropTargetEvent dte) {}
        @Override
        public void dragOver(DropTargetDragEvent dtde) { }

        @Override
        public void drop(DropTargetDropEvent dtde) {
            // getMousePosition gives the pointer position relative to this panel, or null if the
            // pointer is not over the panel at that moment.
            lastDragEndPosition = this.getMousePosition();
            lastDragEndComp = this;
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) { }
    }
}
