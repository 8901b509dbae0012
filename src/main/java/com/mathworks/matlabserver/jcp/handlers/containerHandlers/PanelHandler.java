/*
 * Reports the peer type "Panel" and inherits everything else.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class PanelHandler extends AbstractContainerHandler {
    @Override
    public String getType() {
        return "Panel";
    }
}
