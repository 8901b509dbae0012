package com.mathworks.laisserver.api;

import java.util.Map;

/**
 * An embedded web server that the host starts and stops.
 */
public interface Server {

    /** Starts with the default deploy directory and no extra web paths; returns the port, or 0. */
    int start() throws Exception;

    /**
     * Starts the server; deployDir is the web app's root (null for the default), webPaths maps
     * each context path to the folder it serves. Returns the port, or 0 when it could not start.
     */
    int start(String deployDir, Map<String, String> webPaths) throws Exception;

    boolean isRunning();

    /** The port while running, else 0. */
    int getPort();

    void stop() throws Exception;
}
