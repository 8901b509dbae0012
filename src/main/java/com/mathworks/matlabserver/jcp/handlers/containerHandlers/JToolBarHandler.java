/*
 * Reports the peer type "ToolBar" and inherits everything else.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class JToolBarHandler extends AbstractContainerHandler {
    @Override
    public String getType() {
        return "ToolBar";
    }
}
