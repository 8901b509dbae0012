package com.mathworks.laisserver.api.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Finds ports that nothing listens on yet.
 */
public class PortHelper {

    /**
     * The first port from start below max that can be bound, else max itself (bound or not), so a
     * caller that counts up to max still ends its search.
     */
    public static int findNextAvailablePort(int start, int max) {
        for (int port = start; port < max; port++) {
            if (isAvailable(port)) {
                return port;
            }
        }
        return max;
    }

    private static boolean isAvailable(int port) {
        ServerSocket socket = null;
        try {
            // Address reuse on, as the connector binds by default, so a port whose old connections
            // wait out TIME_WAIT counts as free.
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
