/*
 * Receives the mouse events that MouseStream derives: x and y are floored coordinates, buttons and
 * modifiers are bit masks of MouseStream constants, and getCursor supplies the cursor for each
 * ready reply.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse;

import java.util.Map;

public interface MouseStreamHandler {
    void mousePressed(int x, int y, int modifiers, int buttons, int clickCount);

    void mouseReleased(int x, int y, int modifiers, int buttons, int clickCount);

    void mouseClicked(int x, int y, int modifiers, int buttons, int clickCount);

    void mouseMoved(int x, int y, int modifiers);

    void mouseScrolled(int x, int y, int zoom);

    void mouseDragged(int x, int y, int modifiers, int buttons);

    Map getCursor();
}
