// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the icons of Motif-style
// controls in figures.
package com.mathworks.hg.peer;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class MotifIconFactory {

    private MotifIconFactory() {
    }

    /** The check box icon figures draw their check boxes with. */
    public static Icon getCheckBoxIcon() {
        return UIManager.getIcon("CheckBox.icon");
    }
}
