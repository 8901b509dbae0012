package com.mathworks.matlabserver.webappcommon.comet;

import com.mathworks.matlabserver.webappcommon.dispatcher.AuthorizationValidator;
import com.mathworks.matlabserver.webappcommon.utils.WebAppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.DefaultSecurityPolicy;

/**
 * Client handshake authentication module for connect/handshake phase. Once authentication is
 * success, it adds a listener to this client session to receive its removal notification.
 */
public class CometStrictSecurityPolicy extends DefaultSecurityPolicy implements ServerSession.RemoveListener {
    
    private static final Logger logger = Logger.getLogger(CometStrictSecurityPolicy.class.getName());

    // Objects reference for passing down to validator
    private final AuthorizationValidator validator;
    private final BayeuxServer bayeuxServer;

    public CometStrictSecurityPolicy(AuthorizationValidator validator, BayeuxServer bayeuxServer) {
        this.validator = validator;
        this.bayeuxServer = bayeuxServer;
    }

    /**
     * We override this method to interject the handshake procedure initiated by every new client
     * connection. Once interjected, we check if the incoming connection is a valid user of the
     * current session.
     */
    @Override
    public boolean canHandshake(final BayeuxServer bayeuxServer, final ServerSession session,
            final ServerMessage message) {
        boolean allowed = false;

        // Grant to local sessions
        if (session.isLocalSession()) {
            allowed = true;
        }

        // If a local session is not detected, check user authentication
        if (!allowed) {
            logger.info("Attempting to handshake with session " + session.getId());
            // Uses the same compute-token check from the server context as the channel authorizer.
            if (isAuthenticated()) { // If authenticated,
                logger.info("Handshake authentication succeeded");

                // register for the removal notification of this client-session.
                session.addListener(this);
                allowed = true;
            } else {
                logger.severe("Handshake authentication failed");
                // On failure the reply advises reconnecting through a new handshake. Its ext
                // carries handshake_failure = {userToken: "bad_token"} for the client to read.
                ServerMessage.Mutable reply = message.getAssociated();

                // We use "handshake" reconnect advice
                reply.getAdvice(true).put(
                        "reconnect",
                        "handshake");

                Map<String, Object> ext = reply.getExt(true);
                Map<String, String> replyErrorAuth = new HashMap<>();
                replyErrorAuth.put("userToken", "bad_token");
                ext.put("handshake_failure", replyErrorAuth);
                allowed = false;
            }
        }

        // Report whether the handshake is allowed. 
        return allowed;
    }

    /**
     * When a previously claimed client-session is removed, this method will be invoked.
     */
    public void removed(ServerSession session, boolean timeout) {
        // The timeout flag is not used; removal is only logged.
        logger.info("Client session removed - Session ID:" + session.getId());
    }

    private boolean isAuthenticated() {
        return validator.validate(WebAppUtils.getComputeToken(bayeuxServer.getContext()));
    }

}
