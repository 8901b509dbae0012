/*
 * Runnable that sets EvalStopFlag.interruptRequested before stopping the proxy server, so the flag
 * is raised even when no server is running. Exceptions are logged as severe, not thrown.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;

import java.util.logging.Level;

final class ProxyServerStopTask implements Runnable {

    @Override
    public void run() {
        try {
            EvalStopFlag.interruptRequested = true;
            if (MobileProxyServer.isRunning()) {
                MobileProxyServer.stop();
            }
        } catch (Exception ex) {
            MobileProxyServer.logger.log(Level.SEVERE, "Uncaught exception:", ex);
        }
    }
}
