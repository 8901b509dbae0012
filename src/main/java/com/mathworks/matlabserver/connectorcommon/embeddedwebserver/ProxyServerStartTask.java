/*
 * Callable that starts the proxy server through MobileProxyServer.startServer, using the port and
 * timeout fixed at construction. Any exception becomes a severe log entry and a false result
 * instead of propagating.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import java.util.concurrent.Callable;
import java.util.logging.Level;

class ProxyServerStartTask implements Callable {

    private int port;
    private int timeout;
    
    public ProxyServerStartTask(int port, int timeout) {
        this.port = port;
        this.timeout = timeout;
    }
    
    @Override
    public Boolean call() {
        Boolean result = false;

        try {
            result = MobileProxyServer.startServer(port, timeout);
        } catch (Exception ex) {
            MobileProxyServer.logger.log(Level.SEVERE, "Uncaught exception", ex);
        }
        return result;
    }
}
