// Stand-in for the host desktop's property inspector (com.mathworks.mlwidgets.inspector): the
// editor of a colour cell.
package com.mathworks.mlwidgets.inspector.celleditors.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class MLColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private Object value;

    public void setCellEditorValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /** The chosen colour is final: editing stops. */
    @Override
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        JPanel swatch = new JPanel();
        swatch.setBackground((Color) value);
        return swatch;
    }
}
