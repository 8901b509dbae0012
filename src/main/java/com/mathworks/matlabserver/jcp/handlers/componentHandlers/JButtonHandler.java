/*
 * Mirrors an AbstractButton to the peer model and replays clicks coming from it. handle stores the
 * button and builds a MouseHandler for it, and doGetProperties adds the icon image and selected
 * state to the text properties. Item listeners on both the button and its model mark the handler
 * dirty, and a buttonClicked peer event becomes a click on the event thread. Clicks are refused
 * while a modal window other than the button's own is visible.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class JButtonHandler extends AbstractTextComponentHandler {
    /**
     * Set in handle and read by the listener and property methods, so handle has to run before any
     * of them.
     */
    protected AbstractButton button;

    protected MouseHandler mouseHandler;

    @Override
    public String getType() {
        return "Button";
    }

    @Override
    public void handle(Handler parentHandler, Component nativeObject, PeerNode peerNode) {
        button = (AbstractButton) nativeObject;

        // Both fields are set before super.handle runs, in case the base class reads properties or
        // adds listeners during it.
        this.mouseHandler = new MouseHandler(this.button);
        super.handle(parentHandler, nativeObject, peerNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component)
    {
        Map<String, Object> properties = super.doGetProperties(component);

        if (button.getIcon() != null) {
            properties.put("icon", ImageUtils.getImageFromIcon(button.getIcon(), button));
        }

        properties.put("selected", button.isSelected());

        return properties;
    }

    private Observer buttonClickObserver;
    private ItemListener modelChangedListener;
    private ItemListener stateChangedListener;

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // The listeners are kept in fields so removeEventListeners can detach the same instances.
        modelChangedListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                markDirty();
            }
        };
        // Listening on the model as well as on the button catches state changes that reach the
        // model; each change just marks the handler dirty.
        button.getModel().addItemListener(modelChangedListener);

        stateChangedListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                markDirty();
            }
        };

        button.addItemListener(stateChangedListener);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        button.getModel().removeItemListener(modelChangedListener);
        button.removeItemListener(stateChangedListener);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();

        buttonClickObserver = new Observer() {
            @Override
            public void handle(Event event) {
                // The click is handed to invokeLaterEDT rather than run inside the peer event
                // callback.
                invokeLaterEDT(new Runnable() {
                    @Override
                    public void run() {
                        doClick(button);
                    }
                });
            }
        };
        peerNode.addPeerEventListener("buttonClicked", buttonClickObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();

        peerNode.removePeerEventListener("buttonClicked", buttonClickObserver);
    }

    protected void doClick(AbstractButton button) {
        if (shouldDoClick(button)) {
            // Classes whose name contains hg.peer get focus and then a simulated mouse click at
            // their center, e.g. (40, 12) for an 80 by 24 button; all others use doClick.
            if (button.getClass().getName().contains("hg.peer")) {
                button.requestFocus();
                mouseHandler.click(new Point(button.getWidth()/2, button.getHeight()/2));
            } else {
                button.doClick();
            }
        } else {
            // When the click is refused, the handler is marked dirty instead and nothing is
            // pressed.
            markDirty();
        }

    }

    protected boolean shouldDoClick(AbstractButton button) {
        // Returns true when the button's own window is modal. Otherwise it scans all windows and
        // returns false at the first visible modal one other than the button's window, e.g. a
        // button in a main frame while a modal dialog is shown.
        Window buttonWindow = SwingUtilities.getWindowAncestor(button);

        //if the buttonWindow is modal, then we should allow the button to be clicked.
        //If the button is not in a modal then we need to check to see if there is a modal dialog
        //visible.  If there is, then we shouldn't let it happen
        if(!WindowUtils.isModal(buttonWindow)) {
            Window[] windows = Window.getWindows();
            for(Window window : windows) {
                if(window != buttonWindow
                        && window.isVisible()
                        && WindowUtils.isModal(window)) {
                    return false;
                }
            }
        }

        return true;
    }
}
