/*
 * Extends frame handling so the frame's toolstrip is served by its own child handler instead of
 * the normal child path. handle records the toolstrip root before the superclass runs, so
 * doGetProperties and the add/remove overrides can consult it during super.handle. Afterwards
 * updateToolstripHandler builds the toolstrip's handler under this frame's peer node. A child that
 * is the toolstrip or contains it triggers a rebuild of that handler when added or removed, and
 * destroy tears it down before the frame.
 */
package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.SwingUtilities;

public class JFrameHandlerWithToolstrip extends JFrameHandler {
    private Handler toolstripHandler = null;
    private Component toolstrip;
    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // Set before super.handle, so "hasToolStrip" is already correct if the superclass reads
        // properties during handle.
        toolstrip = WindowUtils.getToolstripRoot(component);
        super.handle(parentHandler, component, parent);
        updateToolstripHandler();
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("hasToolStrip", toolstrip != null);
        return props;
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container) {
        // isDescendingFrom(toolstrip, child) is true when child is the toolstrip or one of its
        // ancestors. Such a child is not mirrored as a plain child; the toolstrip handler is
        // refreshed instead.
        if (toolstrip != null && SwingUtilities.isDescendingFrom(toolstrip, child)) {
            updateToolstripHandler();
        } else {
            super.doAddChild(child, peerNode, container);
        }
    }

    @Override
    protected void doRemoveChild(Component child) {
        if (toolstrip != null && SwingUtilities.isDescendingFrom(toolstrip, child)) {
            updateToolstripHandler();
        } else {
            super.doRemoveChild(child);
        }
    }

    /**
     * Re-resolves the toolstrip from the window and rebuilds only when the root changed. If the
     * handler already wraps the same component, nothing happens. If the root vanished, the old
     * handler is destroyed and the field stays null.
     */
    private void updateToolstripHandler() {
        toolstrip = WindowUtils.getToolstripRoot(getWindow());
        if(toolstripHandler == null || (toolstrip != toolstripHandler.getComponent())) {
            if (toolstripHandler != null) {
                toolstripHandler.destroy();
                toolstripHandler = null;
            }
            if (toolstrip != null) {
                toolstripHandler = HandlerFactory.getHandler(toolstrip);
                // Given this frame handler and its peer node as parents, so the toolstrip appears
                // as a child node of the frame.
                toolstripHandler.handle(this, toolstrip, peerNode);
            }
        }
    }

    @Override
    public void destroy() {
        if (toolstripHandler != null) {
            toolstripHandler.destroy();
            toolstripHandler = null;
        }
        super.destroy();
    }


}
