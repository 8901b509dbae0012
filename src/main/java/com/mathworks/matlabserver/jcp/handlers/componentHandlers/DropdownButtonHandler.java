/*
 * Extends the button handler for a dropdown button. Any repaint of the button marks the handler
 * dirty, and the button's popup menu, if it has one, gets its own DropdownPopupMenuHandler with
 * this handler as its parent.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.containerHandlers.DropdownPopupMenuHandler;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.widgets.DropdownButton;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DropdownButtonHandler extends JButtonHandler {

    /**
     * Registered with the shared ObservableRepaintManager for this one component, and removed in
     * removeEventListeners against that same component.
     */
    private RepaintListener repaintListener = new RepaintListener() {
        @Override
        public void componentRepainted(JComponent component) {
            markDirty();
        }
    };

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        ObservableRepaintManager.getInstance().addRepaintListener((JComponent)component, repaintListener);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        ObservableRepaintManager.getInstance().removeRepaintListener((JComponent)component, repaintListener);
    }


    @Override
    public String getType() {
        return "DropdownButton";
    }

    @Override
    public void handle(Handler parentHandler, final Component component, PeerNode parentNode) {
        super.handle(parentHandler, component, parentNode);


        final DropdownButton dropdownButton = (DropdownButton) component;
        // Deferred to the event thread, so this runs after handle returns and the popup is looked
        // up only then; a button without a popup menu gets no popup handler. The popup handler
        // receives the peerNode field, not the parentNode argument.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (dropdownButton.getPopupMenu() != null) {
                    Handler popupHandler = new DropdownPopupMenuHandler();
                    popupHandler.handle(DropdownButtonHandler.this, dropdownButton.getPopupMenu(), peerNode);
                }
            }
        });

    }


}
