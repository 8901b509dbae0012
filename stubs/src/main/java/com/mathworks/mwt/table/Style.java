// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): how a column or cell is
// shown and whether it can be edited.
package com.mathworks.mwt.table;

public class Style {

    private final boolean editable;
    private final boolean hGridVisible;
    private final boolean vGridVisible;

    public Style(boolean editable, boolean hGridVisible, boolean vGridVisible) {
        this.editable = editable;
        this.hGridVisible = hGridVisible;
        this.vGridVisible = vGridVisible;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isHGridVisible() {
        return hGridVisible;
    }

    public boolean isVGridVisible() {
        return vGridVisible;
    }
}
