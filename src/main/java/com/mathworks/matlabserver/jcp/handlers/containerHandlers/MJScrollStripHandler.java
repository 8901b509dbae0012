/*
 * Reports the peer type "ScrollStrip" and inherits everything else.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class MJScrollStripHandler extends JPanelHandler {
    @Override
    public String getType() {
        return "ScrollStrip";
    }
}
