// Stand-in for the commercial JIDE grid (com.jidesoft.grid, not in jide-oss): a table of
// properties whose rows expand to show nested properties.
package com.jidesoft.grid;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

public class PropertyTable extends JTable {

    private final Set<Integer> expandedRows = new HashSet<Integer>();

    public void expandRow(int row, boolean expand) {
        if (expand) {
            expandedRows.add(row);
        } else {
            expandedRows.remove(row);
        }
        repaint();
    }
}
