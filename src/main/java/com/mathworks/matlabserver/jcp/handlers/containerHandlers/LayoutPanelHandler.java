/*
 * Reports the peer type "LayoutPanel" and inherits everything else.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class LayoutPanelHandler extends JPanelHandler {
    @Override
    public String getType() {
        return "LayoutPanel";
    }
}
