/*
 * Reports the peer type "ToolBarContainer" and inherits everything else.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class ToolBarContainerHandler extends JPanelHandler {
    @Override
    public String getType() {
        return "ToolBarContainer";
    }
}
