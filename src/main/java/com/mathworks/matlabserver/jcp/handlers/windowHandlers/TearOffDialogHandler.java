package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**** Handles an instance of the tear off dialog                                         ****/
/****                                                                                   ****/
public class TearOffDialogHandler extends JDialogHandler {
    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        super.handle(parentHandler, component, parent);
        // Fields are read by name; if one is absent or of another type, its step is skipped.
        Object titlePanel = ReflectionUtils.getFieldValue(component, "fTitlePanel");
        if (titlePanel instanceof JComponent) {
            ((JComponent) titlePanel).setVisible(false);
        }
        Object titleLabel = ReflectionUtils.getFieldValue(component, "fTitleLabel");
        if (titleLabel instanceof JLabel) {
            // The title panel is hidden, so use its label text as the dialog title.
            ((JDialog) component).setTitle(((JLabel) titleLabel).getText());
        }
    }

    public boolean getIsPositionRelative() {
        return true;
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        /**** Report the anchor id set on the dialog's root pane, if any.                                           ****/
        Map<String, Object> properties = super.doGetProperties(component);
        // The id is read from the root pane, not the dialog; any non-null value is sent as its
        // toString().
        Object anchorProp = ((JDialog)component).getRootPane().getClientProperty("anchor_id");
        if (anchorProp != null) {
            properties.put("anchor_id", anchorProp.toString());
        }
        return properties;
    }
}
