package com.mathworks.matlabserver.jcp.utils;

import java.util.EventListener;

import javax.swing.JComponent;

/**
 * Listener which receives events when a component is repainted
 */
public interface RepaintListener extends EventListener {

    /**
     * Component which is repainted
     *
     * @param resource
     */
    void componentRepainted(JComponent resource);

}
