/*
 * Mirrors a JComboBox to the peer model and applies selections and typed text coming back from it.
 * doGetProperties sends the rendered options, the selected index, editability and, for editable
 * boxes, the editor's value. Changes to the model list, to the editor document or a propertiesSet
 * event on the peer node drive the sync in both directions. The updating flag is set while a peer
 * change is applied on the event thread. It silences the dirty marks from the resulting Swing
 * events, and doGetProperties returns an empty map until the change is done.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class JComboBoxHandler extends AbstractComponentHandler implements ListDataListener, DocumentListener, ItemListener {
    protected JComboBox comboBox;
    /**
     * Used to send a simulated click to combo boxes whose class name contains hg.peer.
     */
    private MouseHandler mouseHandler;

    @Override
    public String getType() {
        return "Dropdown";
    }

    @Override
    public void handle(Handler parentHandler, Component nativeObject, PeerNode peerNode) {
        // Both fields are set before super.handle runs, in case the base class adds listeners or
        // reads properties during it.
        comboBox = (JComboBox)nativeObject;
        this.mouseHandler = new MouseHandler(this.comboBox);
        super.handle(parentHandler, nativeObject, peerNode);
    }


    /**
     * One cell handler shared by all instances, used both for the renderer description and for
     * turning each item into a cell value.
     */
    private static MasterCellHandler cellHandler = new MasterCellHandler();

    /**
     * Guards against a second options pass if doGetProperties is re-entered while getOptions is
     * still rendering items.
     */
    private boolean gettingOptions = false;
    @Override
    public Map<String, Object> doGetProperties(Component component) {
        if(!this.updating) {
            Map<String, Object> properties = super.doGetProperties(component);

            // If setModel replaced the model after the list listener was added, the listener is
            // moved to the new model.
            if (model != comboBox.getModel()) {
                removeModelListListeners();
                addModelListListeners();
            }

            properties.put("renderer", cellHandler.getProperties(comboBox, comboBox.getRenderer(), null));


            if (!gettingOptions) {
                // A null result, caused by an exception while rendering, leaves options out of the
                // map.
                final Object[] getOptionsObject = getOptions(getPopupList(comboBox, comboBox.getClass()), comboBox);
                if (getOptionsObject != null) {
                    properties.put("options", getOptionsObject);
                }
            }

            properties.put("selectedIndex", comboBox.getSelectedIndex());
            properties.put("editable", comboBox.isEditable());
            // displayedValue is sent only for editable boxes, taken from the editor component for
            // the selected item.
            if(comboBox.isEditable()) {
                properties.put("displayedValue",
                        cellHandler.getCellValue(comboBox, comboBox.getEditor(),
                                comboBox.getEditor().getEditorComponent(), comboBox.getSelectedItem()));
            }

            return properties;
        }
        return new HashMap<String, Object>();
    }

    /**
     * Each item is passed through the renderer as a non-selected, non-focused cell of the popup
     * list and then converted by the cell handler. Null items and the String More Plot Types...,
     * in any letter case, are skipped, so entries in options shift down by one after each skipped
     * item. Any exception gives null, and the finally always clears gettingOptions.
     */
    private Object[] getOptions(JList popupList, JComboBox comboBox) {
        gettingOptions = true;

        Object[] options = null;
        try {
            List<Object> list = new ArrayList<Object>();

            //render each item to get its cell value
            for (int i=0; i < comboBox.getItemCount(); i++) {
                Object item = comboBox.getItemAt(i);
                if (item != null && !(item instanceof String && ((String)item).equalsIgnoreCase("More Plot Types..."))) {
                    list.add(cellHandler.getCellValue(comboBox, comboBox.getRenderer(),
                            comboBox.getRenderer().getListCellRendererComponent(popupList, item, i, false, false), item));
                }
            }

            options = new Object[list.size()];
            list.toArray(options);

        } catch (Exception ignore) {
        } finally {
            gettingOptions = false;
        }

        return options;
    }

    /**
     * Looks for a declared field named popupList in the given class, then in each superclass in
     * turn, and reads it by reflection; a field declared only in the direct superclass is found on
     * the second step. Reaching Object without finding it returns a new empty JList to render
     * against.
     */
    private JList getPopupList(JComboBox comboBox, Class aClass) {
        try {
            Field popupField = aClass.getDeclaredField("popupList");
            popupField.setAccessible(true);
            return (JList)popupField.get(comboBox);
        } catch (Exception e) {
            if (!aClass.equals(Object.class)) {
                return getPopupList(comboBox, aClass.getSuperclass());
            }
        }
        return new JList();
    }

    /**
     * True while a peer change is applied on the event thread; read by doGetProperties and by
     * every ListDataListener, DocumentListener and ItemListener callback.
     */
    private boolean updating = false;

    private Observer propSetObserver = new Observer() {
        @Override
        public void handle(Event event) {
            // Events that arrive while updatingPeerNode is set return at once.
            if ( updatingPeerNode)
                return;

            final Map<?, ?> newValues = (Map<?, ?>) event.getData().get("newValues");
            Object obj = newValues.get("selectedIndex");
            // selectedIndex may come as a Double or an Integer, e.g. 2.0 becomes 2; a missing key
            // or any other type leaves -1.
            int index = -1;
            if(newValues.containsKey("selectedIndex")) {
                if (obj instanceof Double) {
                    index = ((Double)obj).intValue();
                } else if (obj instanceof Integer) {
                    index = (Integer) obj;
                }
            }
            final int newIndex = index;

            // Text without a valid index goes to the editor. An index of 0 or more takes the else
            // branch even when displayedValue is also present.
            if (newValues.containsKey("displayedValue") && newIndex < 0) {
                //the displayed value has changed without a valid selected index, so put the text into the editor
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updating = true;

                        try {
                            String newValue = (String) newValues.get("displayedValue");
                            // The selection is cleared first. Then, only if the editor is a
                            // JTextField, the text is written and postActionEvent fires the
                            // field's action listeners as pressing Enter would.
                            comboBox.setSelectedIndex(-1);


                            Component editor = comboBox.getEditor().getEditorComponent();
                            if(editor instanceof JTextField) {
                                editor.requestFocus();
                                ((JTextField)editor).setText(newValue);
                                ((JTextField) editor).postActionEvent();
                            }
                        } finally
                        {
                            // Reset in finally so a failure still re-enables the listeners, and
                            // the handler is then marked dirty once for the whole change.
                            updating = false;
                            markDirty();
                        }
                    }
                });

            } else if (newValues.containsKey("selectedIndex")) {

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updating = true;

                        try {
                            // For a valid index on a showing box, the popup is opened, the index
                            // is set and the popup is hidden again. hg.peer boxes get a click at
                            // the center of their preferred size instead, e.g. (60, 11) for 120 by
                            // 22.
                            if (newIndex > -1) {
                                //only show popup if the comboBox is currently showing
                                if (comboBox.isShowing()) {
                                    //hg.peer combo boxes get a simulated mouse click instead of showPopup
                                    if (comboBox.getClass().getName().contains("hg.peer")) {
                                        comboBox.requestFocus();
                                        Dimension size = comboBox.getPreferredSize();
                                        mouseHandler.click(new Point(size.width / 2, size.height / 2));
                                    } else {
                                        comboBox.showPopup();
                                    }
                                }
                                comboBox.setSelectedIndex(newIndex);
                                if (comboBox.isShowing()) {
                                    comboBox.hidePopup();
                                }
                            } else {
                                // Index -1 clears the selection; a value below -1 makes JComboBox
                                // throw IllegalArgumentException, and the finally still resets
                                // updating.
                                comboBox.setSelectedIndex(newIndex);
                            }
                        } finally {
                            updating = false;
                            markDirty();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void addEventListeners()
    {
        super.addEventListeners();

        addModelListListeners();

        // The editor's document is listened to only when the editor component is a JTextField, so
        // typing marks the handler dirty.
        if (comboBox.getEditor() != null && comboBox.getEditor().getEditorComponent() instanceof JTextField) {
            ((JTextField) comboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
        }
    }

    @Override
    protected void removeEventListeners()
    {
        super.removeEventListeners();

        removeModelListListeners();

        if (comboBox.getEditor() != null && comboBox.getEditor().getEditorComponent() instanceof JTextField) {
            ((JTextField) comboBox.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
        }
    }

    /**
     * The model the list listener was added to, kept so the listener is removed from that same
     * model even after a setModel.
     */
    private ComboBoxModel model;
    private void addModelListListeners() {
        model = comboBox.getModel();
        model.addListDataListener(this);
    }

    private void removeModelListListeners() {
        if (model != null) {
            model.removeListDataListener(this);
        }
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addEventListener("propertiesSet", this.propSetObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("propertiesSet", this.propSetObserver);
    }

    /**
     * This and each callback below mark the handler dirty unless a peer change is being applied,
     * so the Swing events that change causes are not each counted.
     */
    @Override
    public void intervalAdded(ListDataEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (!updating) markDirty();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (!updating) markDirty();
    }
}
