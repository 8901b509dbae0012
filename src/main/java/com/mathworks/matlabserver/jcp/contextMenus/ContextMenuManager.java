package com.mathworks.matlabserver.jcp.contextMenus;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.handlers.RootHandler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ContextMenuManager is a singleton that forwards popup and child menu
 * events to registered ContextMenuMatchers
 */
public class ContextMenuManager implements ChangeListener {

	/**
	 * Volatile together with the synchronized getter ensures only one manager is created and that
	 * it is seen fully built by other threads.
	 */
	private static volatile ContextMenuManager manager;

	private List<ContextMenuMatcher> menuMatchers;
	private Handler lastMenuHandler;
	private ContextMenuMatcher openMatcher;

	/**
	 * Registering with the default MenuSelectionManager routes every menu selection change in the
	 * application to stateChanged.
	 */
	ContextMenuManager() {
		menuMatchers = new ArrayList<ContextMenuMatcher>();
		lastMenuHandler = null;
		openMatcher = null;
		MenuSelectionManager.defaultManager().addChangeListener(this);
	}

	/**
	 * Singleton getter
	 * 
	 * @return the singleton instance of the manager
	 */
	public static synchronized ContextMenuManager getInstance() {
		if (manager == null) {
			manager = new ContextMenuManager();
		}
		return manager;
	}

	/**
	 * Add a matcher to the list used to listen for menu displays
	 * 
	 * @param matcher - the matcher to add
	 */
	public void addContextMenuHandler(ContextMenuMatcher matcher) {
		menuMatchers.add(matcher);
	}

	/**
	 * Remove a matcher from the list used to listen for menu displays
	 * 
	 * @param matcher - the matcher to remove
	 */
	public void removeContextMenuHandler(ContextMenuMatcher matcher) {
		menuMatchers.remove(matcher);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
        boolean openedMenu = false;
        // An empty selected path means no menu is open, which clears the open matcher below.
        final MenuElement[] menus = ((MenuSelectionManager)e.getSource()).getSelectedPath();
        if (menus.length > 0) {
            Component c = menus[0].getComponent();
            JPopupMenu lastMenu = c instanceof JPopupMenu ? (JPopupMenu)c : null;
            // c ends at the topmost ancestor, and that root is what the matchers receive. lastMenu
            // ends as the outermost JPopupMenu met on the way up.
            while (c.getParent() != null) {
                c = c.getParent();
                if (c instanceof JPopupMenu)
                    lastMenu = (JPopupMenu)c;
            }
            // The first matching matcher in registration order wins. openedMenu runs only when the
            // winning matcher changes, so repeated selection events in the same menu do not
            // rebuild the handler.
            for (ContextMenuMatcher matcher : menuMatchers) {
        			if (matcher.handles(c, lastMenu)) {
                    openedMenu = true;
        				if (openMatcher != matcher) {
                        openMatcher = matcher;
        					openedMenu(lastMenu);
        				}
                    break;
        			}
        		}
        	}        
        // Clearing this lets the same matcher trigger a rebuild the next time a menu opens.
        if(!openedMenu && openMatcher != null) {
        	openMatcher = null;
        }
	}

	/**
	 * Handles set up of the menu handlers when a menu is opened using the
	 * HandlerFactory & the RootHandlers attached window handler as a root node
	 * 
	 * @param menu
	 *            - the menu opened
	 */
	private void openedMenu(final JPopupMenu menu) {
		// Only one menu handler is kept, and the previous one is destroyed before any new one is
		// built.
		if (lastMenuHandler != null) {
			lastMenuHandler.destroy();
			lastMenuHandler = null;
		}

		final Handler windowHandler = RootHandler.getCurrentWindowHandler();
		
		if (windowHandler != null && menu != null) {
			lastMenuHandler = HandlerFactory.getHandler(menu);
			lastMenuHandler.handle(windowHandler, menu, windowHandler.getPeerNode());
		}
	}
}
