package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Context menu matcher that only matches if the list of delegates match
 */
public class AllDelegatesMenuMatcher implements ContextMenuMatcher {
    private ContextMenuMatcher[] matchers;

    /**
     * Constructs a delegating menu matcher
     *
     * @param matchers - the delegates to check
     */
    public AllDelegatesMenuMatcher(ContextMenuMatcher[] matchers)
    {
        this.matchers = matchers;
    }

    /**
     * @param component - the component that triggered the popup
     * @param menu      - the popup menu that is about to opened
     * @return true if every delegate accepts this menu
     */
    @Override
    public boolean handles(Component component, JPopupMenu menu)
    {
        // Delegates are asked in array order and the loop stops at the first refusal, so later
        // delegates are not consulted.
        for (ContextMenuMatcher matcher : matchers) {
            if (!matcher.handles(component, menu))
                return false;
        }

        // Reached only when no delegate refused, so an empty array matches every menu.
        return true;
    }
}
