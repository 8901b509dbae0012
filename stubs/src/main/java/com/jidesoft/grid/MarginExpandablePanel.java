// Stand-in for the commercial JIDE grid (com.jidesoft.grid, not in jide-oss): the cell of a
// property table row that can be expanded, with the row's node.
package com.jidesoft.grid;

import javax.swing.JPanel;

public class MarginExpandablePanel extends JPanel {

    // Read by jcp through reflection.
    private final Object _node;

    public MarginExpandablePanel(Object node) {
        _node = node;
    }
}
