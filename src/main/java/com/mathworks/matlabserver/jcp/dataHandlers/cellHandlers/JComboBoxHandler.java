/*
 * Exposes a combo box cell as a list of item strings plus the selected string, and selects an item
 * by matching its string form. getItemAsString turns items into text and prefers a JIDE
 * EnumCellRenderer conversion when the combo box is also one.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.jidesoft.grid.EnumCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class JComboBoxHandler<R> extends DefaultCellHandler<R,JComboBox> {
    public JComboBoxHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, JComboBox cell) {
        // A null cell makes the base return null, which is passed on.
        Map<String, Object> props = super.getProperties(table, renderer, cell);

        if (props != null) {
            Object[] items = new Object[cell.getItemCount()];

            for (int i=0; i<items.length; i++) {
                // With an empty fallback, a null item in the list becomes "".
                items[i] = getItemAsString(cell, cell.getItemAt(i), "");
            }

            props.put("listValues", items);
        } else {
            return null;
        }

        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JComboBox cell, Object value) {
        // When nothing is selected and the box is not an EnumCellRenderer, the table value's
        // string form is used instead.
        return getItemAsString(cell, cell.getSelectedItem(), value.toString());
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, JComboBox cell, Object value) {
        // This check compares against the raw selected item, while the matching below compares
        // string forms.
        if (!value.equals(cell.getSelectedItem()) && cell.isEnabled()) {
            if (cell.isShowing()) {
                // show popup while selecting
                cell.showPopup();
            }
            // loop over items and compare them to value - then set
            for (int i = 0; i < cell.getItemCount(); i++) {
                // Every matching index is selected in turn, so with duplicate strings the last
                // match stays selected; with no match the selection is unchanged, but listeners
                // still fire.
                if (getItemAsString(cell, cell.getItemAt(i), value.toString()).equals(value)) {
                    cell.setSelectedIndex(i);
                }
            }
            if (cell.isShowing()) {
                // hide popup
                cell.hidePopup();
            }
            // notify of the update
            ActionListener[] listeners = cell.getActionListeners();
            for (ActionListener listener: listeners) {
                listener.actionPerformed(new ActionEvent(cell, ActionEvent.ACTION_PERFORMED, value.toString()));
            }
        }
        // Reports whether the box is enabled, whether or not a change was made.
        return cell.isEnabled();
    }

    private String getItemAsString(JComboBox cell, Object item, String fallback) {
        // An EnumCellRenderer converts the item itself, even a null one; otherwise toString is
        // used and null falls back.
        if ((Object) cell instanceof EnumCellRenderer) {
            return ((EnumCellRenderer)(Object)cell).convertElementToString(item);
        } else if (item != null){
            return item.toString();
        } else {
            return fallback;
        }
    }
}
