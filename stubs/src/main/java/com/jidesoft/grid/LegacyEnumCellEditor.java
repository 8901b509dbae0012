// Stand-in for the commercial JIDE grid (com.jidesoft.grid, not in jide-oss): a cell editor that
// picks one value of an enumeration, converting between values and their text with jide-oss.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class LegacyEnumCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private final Object[] values;
    private final ConverterContext converterContext = new ConverterContext("enum");
    private final ObjectConverter converter = new ObjectConverter() {
        @Override
        public String toString(Object value, ConverterContext context) {
            return value == null ? "" : value.toString();
        }

        @Override
        public boolean supportToString(Object value, ConverterContext context) {
            return true;
        }

        @Override
        public Object fromString(String text, ConverterContext context) {
            for (Object value : values) {
                if (toString(value, context).equals(text)) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public boolean supportFromString(String text, ConverterContext context) {
            return fromString(text, context) != null;
        }
    };
    private Object value;

    public LegacyEnumCellEditor(Object[] values) {
        this.values = values.clone();
    }

    public ObjectConverter getConverter() {
        return converter;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setCellEditorValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /** The chosen value is final: editing stops. */
    @Override
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        JComboBox comboBox = new JComboBox(values);
        comboBox.setSelectedItem(value);
        return comboBox;
    }
}
