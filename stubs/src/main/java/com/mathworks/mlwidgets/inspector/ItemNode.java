// Stand-in for the host desktop's property inspector (com.mathworks.mlwidgets.inspector): the node
// behind one row of the inspector.
package com.mathworks.mlwidgets.inspector;

public interface ItemNode {

    PropertyCell getPropertyCell();

    Object getEditorComponent();
}
