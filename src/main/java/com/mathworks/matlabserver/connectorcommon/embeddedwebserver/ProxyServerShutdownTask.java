/*
 * Callable that stops the shared MobileProxyServer.server while holding
 * MobileProxyServer.serverLock. It returns true only when a server existed and stop() returned
 * normally; any exception is logged as severe and yields false.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import java.util.concurrent.Callable;
import java.util.logging.Level;

class ProxyServerShutdownTask implements Callable  {

    @Override
    public Boolean call() {
        
        Boolean result = false;

        try {
            synchronized (MobileProxyServer.serverLock) {
                if(MobileProxyServer.server != null) {
                    MobileProxyServer.server.stop();
                    result = true;
                }
            }
        } catch (Exception ex) {
            MobileProxyServer.logger.log(Level.SEVERE, "Uncaught exception", ex);
        }
                
        return result;
    }    
}
