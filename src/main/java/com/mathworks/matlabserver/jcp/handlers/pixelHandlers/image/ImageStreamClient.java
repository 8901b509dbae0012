package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

import java.awt.image.BufferedImage;

/**
 * Client side of a stream for an image.
 */
public interface ImageStreamClient {

    void start();

    void stop();

    BufferedImage getImage();

    String getChannel();

    /**
     * READY and NOT_READY are the values the server passes to
     * ImageStreamHandler.clientStateChange.
     */
    public enum State { READY, NOT_READY }
}
