package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

import com.mathworks.matlabserver.jcp.handlers.containerHandlers.AbstractContainerHandler;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/* <b>PeerNode Type:</b> "PopupMenu" <br><br>
 *
 * A popup (context) menu; its items are its children.
 *
 * <b>Events:</b><br>
 *
 * 'close': the client closed the menu without choosing an item, so the menu is closed here too.
 */
public class JPopupMenuHandler extends AbstractContainerHandler {

    private Observer closeObserver = new Observer() {
        @Override
        public void handle(Event event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    ((JPopupMenu) component).setVisible(false);
                }
            });
        }
    };

    @Override
    public String getType() {
        return "PopupMenu";
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addPeerEventListener("close", closeObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("close", closeObserver);
    }
}
