package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Pixel handler for any AWT component. AWT reports no repaints, so the pixels are sent again when
 * the component is resized or shown.
 */
public class ComponentPixelHandler extends AbstractPixelHandler {

    private ComponentAdapter resizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            imageUpdated();
        }

        @Override
        public void componentShown(ComponentEvent e) {
            imageUpdated();
        }
    };

    @Override
    protected void addRepaintListener() {
        component.addComponentListener(resizeListener);
    }

    @Override
    protected void removeRepaintListener() {
        component.removeComponentListener(resizeListener);
    }
}
