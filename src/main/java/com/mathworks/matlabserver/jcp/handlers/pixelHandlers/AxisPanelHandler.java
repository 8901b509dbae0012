package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;

import javax.swing.JComponent;

/**
 * Pixel handler for a figure's axis panel, whose scene is drawn by its JavaSceneServerPeer; every
 * repaint of the panel sends the scene again.
 */
public class AxisPanelHandler extends JavaSceneServerHandler implements RepaintListener {

    @Override
    protected void addRepaintListener() {
        ObservableRepaintManager.getInstance().addRepaintListener((JComponent) component, this);
    }

    @Override
    protected void removeRepaintListener() {
        ObservableRepaintManager.getInstance().removeRepaintListener((JComponent) component, this);
    }

    @Override
    public void componentRepainted(JComponent component) {
        imageUpdated();
    }
}
