package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.mathworks.matlabserver.connector.api.ServerBase;

import java.util.logging.Level;

/**
 * The running connector server as ServerFactory hands it out: refresh starts it again on the port
 * it listens on.
 */
final class MobileProxyServerBase implements ServerBase {

    private final int timeout;

    MobileProxyServerBase(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean refresh() {
        try {
            synchronized (MobileProxyServer.serverLock) {
                if (!MobileProxyServer.isRunning()) {
                    return false;
                }
                MobileProxyServer.stop();
                return MobileProxyServer.startServer(WebServerConfig.getHTTPPort(), timeout);
            }
        } catch (Exception ex) {
            MobileProxyServer.logger.log(Level.SEVERE, "Uncaught exception", ex);
            return false;
        }
    }

    @Override
    public boolean stop() {
        try {
            if (MobileProxyServer.isRunning()) {
                MobileProxyServer.stop();
                return true;
            }
        } catch (Exception ex) {
            MobileProxyServer.logger.log(Level.SEVERE, "Uncaught exception", ex);
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        return MobileProxyServer.isRunning();
    }
}
