/*
 * Reads and writes a check box cell as a Boolean, calling each of the box's action listeners after
 * a change.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class JCheckBoxHandler<R> extends DefaultCellHandler<R,JCheckBox> {

    public JCheckBoxHandler(String type) {
        super(type);
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JCheckBox cell, Object value) {
        // A Boolean table value wins; otherwise the box's own model state is reported.
        if (value instanceof Boolean) return value;
        return cell.getModel().isSelected();
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, JCheckBox cell, Object value) {
        // Only a Boolean that differs from the current state, on an enabled box, changes anything;
        // each listener then gets an ACTION_PERFORMED event whose command is "true" or "false".
        if (value instanceof Boolean &&
                cell.getModel().isSelected() != (Boolean)value && cell.isEnabled()) {
            cell.setSelected(true);
            cell.getModel().setSelected((Boolean)value);
            ActionListener[] listeners = cell.getActionListeners();
            for (ActionListener listener: listeners) {
                listener.actionPerformed(new ActionEvent(cell, ActionEvent.ACTION_PERFORMED, value.toString()));
            }
        }
        // True means the value was acceptable, even when no change was needed.
        return (value instanceof Boolean && cell.isEnabled());
    }
}
