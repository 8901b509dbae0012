package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;

import javax.swing.JComponent;

/**
 * Pixel handler for Swing components: every repaint of the component sends its pixels again.
 */
public class JComponentPixelHandler extends ComponentPixelHandler implements RepaintListener {

    @Override
    protected void addRepaintListener() {
        super.addRepaintListener();
        ObservableRepaintManager.getInstance().addRepaintListener((JComponent) component, this);
    }

    @Override
    protected void removeRepaintListener() {
        super.removeRepaintListener();
        ObservableRepaintManager.getInstance().removeRepaintListener((JComponent) component, this);
    }

    @Override
    public void componentRepainted(JComponent component) {
        imageUpdated();
    }
}
