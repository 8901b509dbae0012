/*
 * Handles a text field cell: its properties add text alignment, its value is the field's current
 * text, and a write replaces that text.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.utils.TextUtils;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class JTextFieldHandler<R> extends DefaultCellHandler<R,JTextField> {

    public JTextFieldHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, JTextField cell) {
        Map<String, Object> props = super.getProperties(table, renderer, cell);

        if (props != null) {
            props.put("textAlign", TextUtils.getAlignmentText(cell.getHorizontalAlignment()));
        } else {
            return null;
        }

        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, JTextField cell, Object value) {
        return cell.getText();
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, JTextField cell, Object value) {
        // Writes only when the string form differs and the field is editable, then posts an action
        // event so the field's listeners commit the new text.
        if (!cell.getText().equals(value.toString()) && cell.isEditable()) {
            cell.setText(value.toString());
            cell.postActionEvent();
        }
        // Returns editability, so an unchanged value on an editable field still counts as success.
        return cell.isEditable();
    }
}
