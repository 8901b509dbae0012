/*
 * Mirrors a layered pane as a generic "Panel" container with its children.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class JLayeredPanelHandler extends AbstractContainerHandler {
    @Override
    public String getType() {
        return "Panel";
    }
}
