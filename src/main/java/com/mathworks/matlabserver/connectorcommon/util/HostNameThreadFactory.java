package com.mathworks.matlabserver.connectorcommon.util;

import java.util.concurrent.ThreadFactory;

/**
 * This class is a thread factory that will generate daemon threads for retrieving the host name.
 **/
final class HostNameThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread hostNameThread = new Thread(runnable);
        hostNameThread.setName("host name retriever");
        // A daemon thread lets the JVM exit even if a DNS lookup is still hanging after the caller
        // has timed out.
        hostNameThread.setDaemon(true);

        return hostNameThread;
    }
}
