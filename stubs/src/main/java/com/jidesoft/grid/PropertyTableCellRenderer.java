// Stand-in for the commercial JIDE grid (com.jidesoft.grid, not in jide-oss): the renderer of a
// property table, drawing each cell inside a panel that can be expanded.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PropertyTableCellRenderer implements TableCellRenderer {

    private final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();
    private MarginExpandablePanel actualCellRenderer;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        actualCellRenderer = new MarginExpandablePanel(value);
        actualCellRenderer.setLayout(new BorderLayout());
        actualCellRenderer.add(textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));
        return actualCellRenderer;
    }

    // Reached by jcp through reflection.
    public MarginExpandablePanel getActualCellRenderer() {
        return actualCellRenderer;
    }
}
