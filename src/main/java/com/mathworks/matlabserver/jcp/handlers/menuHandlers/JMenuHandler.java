package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.AbstractContainerHandler;
import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/* <b>PeerNode Type:</b> "Menu" <br><br>
 *
 * <b>PeerNode Properties:</b><br>
 *
 * Name            Type
 * text            String
 * icon            BufferedImage (only when the menu has one)<br><br>
 *
 * The menu's items, which Swing keeps in the menu's popup, are its children.
 *
 * <b>Events:</b><br>
 *
 * 'clicked': the client opened the menu. The menu's window takes the focus (so that the items act
 * on it) and the menu is selected and deselected, which lets menus that build their items when
 * they open do so; the new items then come through the popup's container events.
 */
public class JMenuHandler extends AbstractContainerHandler {

    /**
     * Set by test startup code, where the window focus cannot be relied on.
     */
    private static boolean menuFocusBypass = false;

    public static void setMenuFocusBypass(boolean bypass) {
        menuFocusBypass = bypass;
    }

    private JMenu menu;

    private Observer clickObserver = new Observer() {
        @Override
        public void handle(Event event) {
            invokeLaterEDT(new Runnable() {
                @Override
                public void run() {
                    if (!menuFocusBypass) {
                        Window window = SwingUtilities.getWindowAncestor(menu);
                        if (window != null) {
                            window.toFront();
                            window.requestFocus();
                        }
                    }
                    selectMenu();
                }
            });
        }
    };

    @Override
    public String getType() {
        return "Menu";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // Needed before super.handle, which lists the items and listens to the popup.
        menu = (JMenu) component;
        super.handle(parentHandler, component, parentNode);
    }

    /**
     * Runs the menu's selection listeners, so that items built when the menu opens are built now.
     */
    public void forceMenuUpdate() {
        invokeAndWaitEDT(new Runnable() {
            @Override
            public void run() {
                selectMenu();
            }
        });
    }

    private void selectMenu() {
        menu.setSelected(true);
        menu.setSelected(false);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("text", menu.getText() != null ? menu.getText() : "");
        if (menu.getIcon() != null) {
            props.put("icon", ImageUtils.getImageFromIcon(menu.getIcon(), menu));
        }
        return props;
    }

    @Override
    protected void processChildren(Container container) {
        super.processChildren(menu.getPopupMenu());
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container) {
        super.doAddChild(child, peerNode, menu.getPopupMenu());
    }

    @Override
    protected void addContainerListener(Container container) {
        super.addContainerListener(menu.getPopupMenu());
    }

    @Override
    protected void removeContainerListener(Container container) {
        super.removeContainerListener(menu.getPopupMenu());
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addPeerEventListener("clicked", clickObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("clicked", clickObserver);
    }
}
