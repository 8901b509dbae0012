// Stand-in for the host desktop's property inspector (com.mathworks.mlwidgets.inspector): one row
// of the inspector, nested at a level and possibly expanded.
package com.mathworks.mlwidgets.inspector;

public class JidePropertyItem {

    private final ItemNode itemNode;
    private final int level;
    private final boolean hasChildren;
    private final boolean editable;
    private boolean expanded;

    public JidePropertyItem(ItemNode itemNode, int level, boolean hasChildren, boolean editable) {
        this.itemNode = itemNode;
        this.level = level;
        this.hasChildren = hasChildren;
        this.editable = editable;
    }

    public ItemNode getItemNode() {
        return itemNode;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
