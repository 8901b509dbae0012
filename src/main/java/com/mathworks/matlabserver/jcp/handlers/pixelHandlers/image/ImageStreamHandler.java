package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

import java.awt.image.BufferedImage;

/**
 * The side of the stream which is generating the images.
 */
public interface ImageStreamHandler {
    /**
     * Exceptions thrown here are caught by the server, which then keeps its last image.
     */
    BufferedImage getImage();

    void clientStateChange(ImageStreamClient.State state);
}
