/*
 * Converts between a java.awt.Color and a three-element Double array for an editable color cell.
 * The array holds red, green and blue fractions from 0 to 1. Reading splits the color into that
 * array. Writing rebuilds the color, stores it in the editor and then fires an action event at the
 * editor.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.mlwidgets.inspector.celleditors.color.MLColorCellEditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JComponent;

/**
 * We can set the color by publishing a new CellEditor value and simulating an event to notify the UI of the change.
 * 
 */
public class MLColorCellEditorHandler extends
        DefaultCellHandler<MLColorCellEditor, MLColorCellEditor> {
    public MLColorCellEditorHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent component, MLColorCellEditor renderer,
            MLColorCellEditor cell) {
        return super.getProperties(component, renderer, cell);
    }

    @Override
    public Object getCellValue(JComponent component, MLColorCellEditor renderer,
            MLColorCellEditor cell, Object value) {
        // getColorComponents(null) returns a new float array without alpha; an opaque Color(255,
        // 128, 0), for example, gives about 1.0, 0.502, 0.0.
        float[] rgb = ((Color) value).getColorComponents(null);
        return new Double[] { (double) rgb[0], (double) rgb[1], (double) rgb[2] };
    }

    @Override
    public boolean setCellValue(JComponent component, MLColorCellEditor editor,
            MLColorCellEditor cell, Object value) {
        try {
            Double[] rgb = (Double[]) value;
            if (rgb.length != 3) {
                return false;
            }
            // Components outside 0 to 1, a null element or a value that is not a Double[] all
            // throw, and the catch below turns that into false.
            Color color = new Color(rgb[0].floatValue(), rgb[1].floatValue(), rgb[2].floatValue());
            cell.setCellEditorValue(color);
            // The color is stored before the editor's actionPerformed runs, so the event is
            // handled with the new value already in place.
            cell.actionPerformed(new ActionEvent(cell, ActionEvent.ACTION_FIRST, ""));
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }
}
