/*
 * Wraps a BufferedImage so full updates and diff images cross the message service as one distinct
 * type.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

import java.awt.image.BufferedImage;

public class StreamBufferedImage {
    private final BufferedImage image;

    public StreamBufferedImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
