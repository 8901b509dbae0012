/*
 * Matches a popup only when it is the exact menu instance given at construction, compared by
 * identity; the triggering component is ignored.
 */
package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class InstanceContextMenuMatcher implements ContextMenuMatcher {

    private JPopupMenu expected;
    
    public InstanceContextMenuMatcher(JPopupMenu expected) {
        this.expected = expected;
    }
    
    @Override
    public boolean handles(Component component, JPopupMenu menu) {
        return menu == expected;
    }
}
