package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.JComponentPixelHandler;

/* Spinners are handled as pixel components. */
public class JSpinnerHandler extends JComponentPixelHandler {
}
