/*
 * Handles any cell object whose public getModel method returns a ComboBoxModel, found by
 * reflection, so no concrete class is required. Properties list every model element, the value is
 * the model's selected item, and a write selects the given value in the model. JIDE's
 * LegacyEnumCellEditor takes a separate write path.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.jidesoft.grid.LegacyEnumCellEditor;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;

public class ListComboBoxHandler<R,C> extends DefaultCellHandler<R,C> {
    public ListComboBoxHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, C cell) {
        try {
            // Any exception, including a null cell, a missing getModel or a model of another type,
            // makes the whole call return null.
            Map<String, Object> props = super.getProperties(table, renderer, cell);

            // get combo box model
            Method modelMethod = cell.getClass().getMethod("getModel");
            ComboBoxModel model = (ComboBoxModel) modelMethod.invoke(cell);
            Object[] items = new Object[model.getSize()];

            for (int i = 0; i < items.length; i++) {
                // Elements are sent as they are, not converted to strings.
                items[i] = model.getElementAt(i);
            }

            props.put("listValues", items);
            return props;
        } catch (Exception e) {
            // return null object (cannot handle)
            return null;
        }
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, C cell, Object value) {
        try {
            Method modelMethod = cell.getClass().getMethod("getModel");
            ComboBoxModel model = (ComboBoxModel)modelMethod.invoke(cell);
            return model.getSelectedItem();
        } catch (Exception e) {
            // Null here means the model could not be reached, but null is also returned when
            // nothing is selected.
            return null;
        }
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, C cell, Object value) {
        // special case for JIDE legacy cell editor for enum
        if (cell instanceof LegacyEnumCellEditor) {
            // The value must be a String; the editor's converter turns it into an item, which is
            // stored and then committed through the editor's own actionPerformed.
            Object item = ((LegacyEnumCellEditor)cell).getConverter().fromString((String)value, ((LegacyEnumCellEditor)cell).getConverterContext());
            ((LegacyEnumCellEditor)cell).setCellEditorValue(item);
            ((LegacyEnumCellEditor)cell).actionPerformed(new ActionEvent(cell, ActionEvent.ACTION_PERFORMED, ""));
            return true;
        }

        try {
            // get combo box model
            Method modelMethod = cell.getClass().getMethod("getModel");
            ComboBoxModel model = (ComboBoxModel)modelMethod.invoke(cell);
            // True only says that the model was reached and took the call; whether the value is
            // among the items is not checked here.
            model.setSelectedItem(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
