package com.mathworks.matlabserver.connectorcommon.util;

import java.util.concurrent.ThreadFactory;

/**
 * This class is a thread factory that will generate daemon threads for the nonce callback.
 **/
final class NonceCallbackThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread callbackThread = new Thread(runnable);
        callbackThread.setName("nonce callback");
        // A daemon thread lets the JVM exit even if the callback is still waiting for its answer.
        callbackThread.setDaemon(true);

        return callbackThread;
    }
}
