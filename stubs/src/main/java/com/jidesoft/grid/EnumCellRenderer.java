// Stand-in for the commercial JIDE grid (com.jidesoft.grid, not in jide-oss): a combo box that
// shows the values of an enumeration.
package com.jidesoft.grid;

import javax.swing.JComboBox;

public class EnumCellRenderer extends JComboBox {

    public EnumCellRenderer(Object[] values) {
        super(values);
    }

    public String convertElementToString(Object value) {
        return value == null ? "" : value.toString();
    }
}
