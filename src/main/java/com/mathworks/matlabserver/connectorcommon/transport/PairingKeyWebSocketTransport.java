/*
 * Provides a CometD WebSocket transport that admits a connection only when pairing keys are not
 * suppressed, the URI matches the configured list, the "pem" cookie holds a valid key and the base
 * check passes. Messages are wrapped with PairingKeyHelper: send encodes outgoing text, and the
 * scheduler made for each connection decodes incoming text.
 */
package com.mathworks.matlabserver.connectorcommon.transport;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.PairingKeyHelper;
import com.mathworks.matlabserver.connectorcommon.util.RequestUrlMatcher;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.cometd.server.BayeuxServerImpl;
import org.cometd.websocket.server.WebSocketTransport;
import org.eclipse.jetty.websocket.WebSocket;

public class PairingKeyWebSocketTransport extends WebSocketTransport
{

    final static Logger logger = Logger.getLogger(PairingKeyWebSocketTransport.class.getName());
    final String pairingKeyPrefix = "a5iep7E0M3g67nn0ao3mws0sk30vb9nd9a2";
    final List pairingKeyUris;
    String protocol;
    PairingKeyHelper pairingKeyHelper = new PairingKeyHelper();

    public PairingKeyWebSocketTransport(BayeuxServerImpl bayeux)
    {
        super(bayeux);

        // The URI list is read and split once, at construction.
        pairingKeyUris = RequestUrlMatcher.splitList(WebServerConfig.getPairingKeyUriList());
    }

    @Override
    public void init() {
        super.init();
        // If the "protocol" option is absent, the field keeps its prior value, which starts as
        // null.
        protocol = getOption("protocol", this.protocol);
    }

    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocolRequest ) {
        // The subprotocol must match exactly: both absent, or the configured one equal to the
        // requested one. Any other combination returns null, and no WebSocket is created.
        if( (protocol==null && protocolRequest==null) || (protocol!=null && protocol.equals(protocolRequest)) ) {
            WebSocketContext context = new WebSocketContext(request);
            return newWebSocket(context, request.getHeader("User-Agent"));
        }
        return null;
    }

    public String getName()
    {
        return "PairingKeyWebSocket";
    }

    @Override
    public boolean accept(HttpServletRequest request) {
        boolean accepted = false;
        // A URI that matches the list but carries a bad key is logged as a warning and refused.
        if (!WebServerConfig.getSuppressPairingKeyJsonServlet()) {
            if (RequestUrlMatcher.matchesAny(pairingKeyUris, request)) {
                if (isValidPairingKey(request)) {
                    accepted = super.accept(request);
                } else {
                    logger.warning("Failed to validate pairing key.");
                }
            }
        }
        return accepted;
    }

    private boolean isValidPairingKey(final HttpServletRequest request) {
        boolean result = false;
        String pairingKey = getCookieValue(request, "pem");
        if (pairingKey != null) {
            // Example: if the decoded cookie is the prefix followed by "32", the suffix parses to
            // 32 and isPairingKeyLength(32) decides. An empty or non-numeric suffix gives false.
            String decodedKey = pairingKeyHelper.decode(pairingKey);
            if (decodedKey != null && decodedKey.startsWith(pairingKeyPrefix)) {
                String pairingKeyLengthMessage = decodedKey.substring(pairingKeyPrefix.length());
                try {
                    int pairingKeyLength = Integer.parseInt(pairingKeyLengthMessage);
                    result = pairingKeyHelper.isPairingKeyLength(pairingKeyLength);
                } catch (NumberFormatException e) {
                    result = false;
                }
            }
        }
        return result;
    }

    private String getCookieValue(HttpServletRequest request, String name) {
        // Returns the first cookie with that name, or null when none matches or the request has no
        // cookies.
        Cookie[] cookies = request.getCookies();
        String value = null;
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (name.equals(c.getName())) {
                    value = c.getValue();
                    break;
                }
            }
        }
        return value;
    }

    protected WebSocket newWebSocket( WebSocketContext context, String userAgent){
        return new PairingKeyWebSocketScheduler(this,context,userAgent);
    }

    @Override
    protected void send(final WebSocket.Connection connection, final String data) throws IOException {
        // Outgoing text is encoded here, mirroring the decode in
        // PairingKeyWebSocketScheduler.onMessage.
        super.send(connection, pairingKeyHelper.encode(data));
    }
}
