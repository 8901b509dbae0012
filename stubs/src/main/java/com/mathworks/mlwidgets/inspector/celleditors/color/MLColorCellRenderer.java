// Stand-in for the host desktop's property inspector (com.mathworks.mlwidgets.inspector): the
// renderer of a colour cell, a swatch of the colour.
package com.mathworks.mlwidgets.inspector.celleditors.color;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MLColorCellRenderer extends JPanel implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setBackground((Color) value);
        return this;
    }
}
