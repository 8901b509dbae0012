/*
 * Runs one pairing-key WebSocket connection and decodes each incoming text message before the base
 * scheduler sees it.
 */
package com.mathworks.matlabserver.connectorcommon.transport;

import org.cometd.websocket.server.WebSocketTransport;

public class PairingKeyWebSocketScheduler extends WebSocketTransport.WebSocketScheduler {

    final PairingKeyWebSocketTransport transport;

    public PairingKeyWebSocketScheduler(PairingKeyWebSocketTransport bayeuxServerWebSocketTransport, WebSocketTransport.WebSocketContext wsContext, String userAgent) {
        // A qualified superclass call is needed because the base scheduler is an inner class of
        // WebSocketTransport.
        bayeuxServerWebSocketTransport.super(wsContext, userAgent);
        transport = bayeuxServerWebSocketTransport;
    }

    @Override
    public void onMessage(final String data) {
        super.onMessage(transport.pairingKeyHelper.decode(data));
    }
}
