// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): takes each image a
// GraphicsImageGrabber reads from an OpenGL panel.
package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;

public interface GraphicsImageListener {

    void acceptImage(BufferedImage image);
}
