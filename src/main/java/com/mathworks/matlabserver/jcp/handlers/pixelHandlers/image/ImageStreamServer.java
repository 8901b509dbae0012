package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

/**
 * Server side of a stream for an image.
 */
public interface ImageStreamServer extends ImageStreamClient {
    /**
     * Signals that the handler's image changed. A diff or full update follows only once the client
     * is ready.
     */
    void markDirty();
}
