/*
 * Converts a property-inspector row panel into maps and writes values back into it. The renderer
 * or editor passed in is resolved reflectively to its enclosing JidePropertyItem. Rows whose
 * property cell class name contains PropertyCellEnum are treated as drop-down lists backed by a
 * PropertyEditor. Other rows are laid out at the table's second-column size, and their children
 * are sorted into left, middle and right slots by width. setCellValue types into the row's text
 * fields, and dispatchCellEvent clicks the first button found.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.mlwidgets.inspector.JidePropertyItem;
import com.mathworks.mlwidgets.inspector.PropertyCell;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class InspectorJPanelHandler<R> extends DefaultCellHandler<R,JPanel> {

    public InspectorJPanelHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, JPanel cell) {
        // Only the type is reported; everything else about the row travels in getCellValue's
        // renderer map.
        Map<String,Object> props = new HashMap<>();
        props.put("type", type);
        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JPanel cell, Object value) {
        Map<String,Object> props = new HashMap<>();
        Map<String,Object> valueProps = new HashMap<>();
        Map<String,Object> renderProps = new HashMap<>();

        // Both nested maps are stored before they are filled, so the result always holds both keys
        // even if a branch fails part way.
        props.put("renderer", renderProps);
        props.put("value", valueProps);

        // find the item node (if exists)
        JidePropertyItem item = getJidePropertyItem(renderer);

        // check if item has enum
        if (item != null && item.getItemNode().getPropertyCell().getClass().getName().contains("PropertyCellEnum")) {
            try {
                // get the property editor
                PropertyCell propertyCell = item.getItemNode().getPropertyCell();
                // getEditor is looked up on the superclass of the enum cell's class; any
                // reflective or cast failure is swallowed, leaving the maps partly filled.
                Method getEditor = propertyCell.getClass().getSuperclass().getDeclaredMethod("getEditor");
                getEditor.setAccessible(true);

                // render properties to be a list
                renderProps.put("type", "list");
                // getTags supplies the allowed choices, e.g. {"on", "off"}.
                renderProps.put("listValues", ((PropertyEditor)getEditor.invoke(propertyCell)).getTags());
                // The list counts as enabled only when the panel holds exactly two children; the
                // "value" entry is then replaced by the editor's current text, so for enum rows it
                // is a string rather than a map.
                renderProps.put("enabled", cell.getComponentCount() == 2);

                // get the selected item
                props.put("value", ((PropertyEditor)getEditor.invoke(propertyCell)).getAsText());
            } catch (Exception ignore) { }
        } else {
            // single prop !
            renderProps.put("type", "prop");

            // reset values
            setProps(valueProps, "left", null);
            // Passing null marks a slot as "space", so slots with no matching child still appear,
            // e.g. leftType = space.
            setProps(valueProps, "middle", null);
            setProps(valueProps, "right", null);

            // use the editor component if the item is editable
            if (item != null && item.isEditable() && item.getItemNode().getEditorComponent() instanceof JPanel) {
                // For an editable item whose editor is a panel, the editor's children are read
                // instead of the renderer's.
                cell = (JPanel) item.getItemNode().getEditorComponent();
            }

            // update bounds
            int w = ((JTable)table).getColumnModel().getColumn(1).getWidth();
            // The panel is resized to the second column's width and the row height and laid out
            // again, so the child widths read below reflect that size.
            int h = ((JTable)table).getRowHeight();
            cell.setBounds(cell.getX(), cell.getY(), w, h);
            cell.validate();
            cell.doLayout();

            // loop over children
            Component[] components = cell.getComponents();
            // Children are sorted by width: 30 goes to left, 16 to right and anything else to
            // middle; when several children share a slot, later ones overwrite keys an earlier one
            // set.
            for (Component c: components) {
                int x = c.getWidth();
                if (x == 30) {
                    setProps(valueProps,"left", c);
                } else if (x == 16) {
                    setProps(valueProps,"right", c);
                } else {
                    setProps(valueProps,"middle", c);
                }
            }
        }

        return props;
    }

    /**
     * Reads the field named this$0 from the renderer's class and casts it to JidePropertyItem; any
     * failure, including a null renderer or another type, prints the stack trace and returns null.
     */
    private JidePropertyItem getJidePropertyItem(Object renderer) {
        try {
            // get access to the enclosing property item
            Field enclosingField = renderer.getClass().getDeclaredField("this$0");
            enclosingField.setAccessible(true);
            return (JidePropertyItem) enclosingField.get(renderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes <prefix>Type and, where available, <prefix>Text and <prefix>Icon, e.g. prefix
     * "middle" with a text field holding "3" gives middleType = text, middleText = 3.
     */
    private void setProps(Map<String,Object> props, String prefix, Component component) {
        if (component != null) {
            if (component instanceof JPanel) {
                setPanelProps(props, prefix, (JPanel)component);
            } else if (component instanceof JButton) {
                setButtonProps(props, prefix, (JButton)component);
            } else if (component instanceof JLabel) {
                setLabelProps(props, prefix, (JLabel)component);
            } else if (component instanceof JTextField) {
                setTextProps(props, prefix, (JTextField)component);
            } else {
                setFallbackProps(props, prefix, component);
            }
        } else {
            props.put(prefix+"Type","space");
        }
    }

    private void setPanelProps(Map<String, Object> props, String prefix, JPanel component) {
        // A single child is unwrapped recursively under the same prefix, two children are captured
        // as an image, and zero or three or more become a space.
        if (component.getComponentCount() == 1) {
            setProps(props, prefix, component.getComponent(0));
        } else if (component.getComponentCount() == 2) {
            // render panels with two children as an image
            setFallbackProps(props,prefix,component);
        } else {
            // otherwise return a blank space
            props.put(prefix+"Type","space");
        }
    }

    private void setLabelProps(Map<String, Object> props, String prefix, JLabel component) {
        // A label with neither text nor icon is captured instead as an image of the whole
        // component.
        if ((component.getText() != null && component.getText().length() > 0) || component.getIcon() != null) {
            props.put(prefix+"Type", "label");
            if (component.getText() != null && component.getText().length() > 0) {
                props.put(prefix + "Text", component.getText());
            }
            if (component.getIcon() != null) {
                props.put(prefix + "Icon", convertIcon(component.getIcon(),component));
            }
        } else {
            setFallbackProps(props,prefix,component);
        }
    }

    private void setTextProps(Map<String, Object> props, String prefix, JTextField component) {
        props.put(prefix+"Type","text");
        props.put(prefix+"Text",component.getText());
    }

    private void setButtonProps(Map<String, Object> props, String prefix, JButton component) {
        props.put(prefix+"Type","button");
        // Buttons always report type button, even with no text or icon.
        if (component.getText().length() > 0) {
            props.put(prefix+"Text",component.getText());
        }
        if (component.getIcon() != null) {
            props.put(prefix+"Icon",convertIcon(component.getIcon(),component));
        }
    }

    private void setFallbackProps(Map<String, Object> props, String prefix, Component component) {
        props.put(prefix+"Type","label");
        // Anything that cannot be classified is sent as a label whose icon is a picture of the
        // component.
        props.put(prefix+"Icon",ImageUtils.getImageFromComponent(component));
    }

    private Object convertIcon(Icon icon, Component component) {
        // Icons whose description contains the edit or dropdown image name become the keywords
        // "edit" or "dropdown" instead of pixel data; all other icons are converted to an image.
        if (icon instanceof ImageIcon && ((ImageIcon)icon).getDescription() != null) {
            if (((ImageIcon)icon).getDescription().contains("ui_edit.gif")) {
                return "edit";
            } else if (((ImageIcon)icon).getDescription().contains("ui_dropdown.gif")) {
                return "dropdown";
            }
        }

        return ImageUtils.getImageFromIcon(icon, component);
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, JPanel cell, Object value) {
        // find the item node (if exists)
        JidePropertyItem item = getJidePropertyItem(editor);

        // get current item
        if (item != null && item.getItemNode().getPropertyCell().getClass().getName().contains("PropertyCellEnum")) {
            // handle enum
            try {
                // get the property editor
                PropertyCell propertyCell = item.getItemNode().getPropertyCell();
                Method getEditor = propertyCell.getClass().getSuperclass().getDeclaredMethod("getEditor");
                getEditor.setAccessible(true);

                PropertyEditor propertyEditor = (PropertyEditor) getEditor.invoke(propertyCell);
                // Enum rows expect value to be a map with a String under "value"; any other shape
                // throws and is ignored.
                propertyEditor.setAsText((String)((Map)value).get("value"));
            } catch (Exception ignore) { }
        } else {
            // handle prop
            if (item != null && value instanceof Map && ((Map)value).containsKey("value")) {
                // Each JTextField child gets focus and the middleText entry of the nested value
                // map, then an action event commits the text and focus moves to the next
                // component.
                for (Component c: cell.getComponents()) {
                    if (c instanceof JTextField) {
                        // set text
                        c.requestFocus();
                        ((JTextField) c).setText(((Map)((Map) value).get("value")).get("middleText").toString());
                        ((JTextField) c).postActionEvent();
                        FocusManager.getCurrentManager().focusNextComponent();
                    }
                }
            }
        }
        // True is returned even when no item or text field was found or the enum update failed.
        return true;
    }

    @Override
    public boolean dispatchCellEvent(JComponent table, R editor, JPanel cell, Map<String, Object> value) {
        // recursively search for the button and click
        findAndClickButton(cell);
        // The click happens whatever the event map holds, and true is returned even when no button
        // exists.
        return true;
    }

    /**
     * Depth-first; only the first button found is clicked, and doClick keeps it pressed for 50
     * milliseconds.
     */
    private boolean findAndClickButton(Component component) {
        if (component instanceof JButton) {
            ((JButton)component).doClick(50);
            return true;
        } else if (component instanceof JComponent) {
            for (Component child: ((JComponent) component).getComponents()) {
                if (findAndClickButton(child)) return true;
            }
        }
        return false;
    }
}
