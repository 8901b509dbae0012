/*
 * Reports a read-only color cell's Color as a three-element Double array of red, green and blue
 * fractions. This is the same format the editable color handler produces, so both kinds of color
 * cell yield the same data.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.mlwidgets.inspector.celleditors.color.MLColorCellRenderer;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;

/**
 * We treat a non-editable color cell the same as an editable color cell except for appearance.
 * 
 */
public class MLColorCellRendererHandler extends
        DefaultCellHandler<MLColorCellRenderer, MLColorCellRenderer> {
    public MLColorCellRendererHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent component, MLColorCellRenderer renderer,
            MLColorCellRenderer cell) {
        return super.getProperties(component, renderer, cell);
    }

    @Override
    public Object getCellValue(JComponent component, MLColorCellRenderer renderer,
            MLColorCellRenderer cell, Object value) {
        // The value must be a Color; alpha is dropped, so a half-transparent red still gives 1.0,
        // 0.0, 0.0.
        float[] rgb = ((Color) value).getColorComponents(null);
        return new Double[] { (double) rgb[0], (double) rgb[1], (double) rgb[2] };
    }
}
