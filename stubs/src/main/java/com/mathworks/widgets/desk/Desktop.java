// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): the members jcp
// calls on it.
package com.mathworks.widgets.desk;

import java.awt.Dimension;

public interface Desktop {

    boolean isGroupDocked(String group);

    void setGroupDocked(String group, boolean docked);

    int getDocumentArrangement(String group);

    Dimension getDocumentTiledDimension(String group);

    void setDocumentBarPosition(String group, int position);

    void setShrinkTabsToFit(String group, Boolean shrink);
}
