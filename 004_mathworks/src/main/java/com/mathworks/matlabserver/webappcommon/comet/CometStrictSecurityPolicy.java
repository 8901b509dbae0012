package com.mathworks.matlabserver.webappcommon.comet;

import com.mathworks.matlabserver.webappcommon.dispatcher.AuthorizationValidator;
import com.mathworks.matlabserver.webappcommon.utils.SessionTokens;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.DefaultSecurityPolicy;

/**
 * Cometd security policy handler to check that incoming request is from an
 * authenticated client. This class listens for incoming handshake requests and
 * checks whether the request is authorized to handshake with cometd server.
 */
public class CometStrictSecurityPolicy extends DefaultSecurityPolicy implements ServerSession.RemoveListener
{
    private static final Logger logger = Logger.getLogger(CometStrictSecurityPolicy.class.getName());

    private final AuthorizationValidator validator;
    private final BayeuxServer bayeuxServer;

    public CometStrictSecurityPolicy(AuthorizationValidator validator, BayeuxServer bayeuxServer)
    {
        this.validator = validator;
        this.bayeuxServer = bayeuxServer;
    }

    /**
     * Override canHandshake() method for performing authentication checks. In
     * case authentication of handshake fails, we set the error response in
     * handshake reply message and do not allow the handshake.
     */
    public boolean canHandshake(BayeuxServer server, ServerSession session, ServerMessage message)
    {
        boolean canHandshake = false;

        // Local sessions skip token validation entirely.
        if (session.isLocalSession())
        {
            // Local (server-side) sessions are always allowed.
            canHandshake = true;
        }

        if (!canHandshake)
        {
            logger.info("Attempting to handshake with session " + session.getId());

            // This is the same context-token check used by CometStrictAuthorizerImpl.
            if (isAuthenticated())
            {
                logger.info("Handshake authentication succeeded");
                // The removal listener is registered only for authenticated remote sessions, so
                // only their removal gets logged.
                session.addListener(this);
                canHandshake = true;
            }
            else
            {
                logger.severe("Handshake authentication failed");
                // Setup reconnect advice to client with authentication failure
                // error response
                ServerMessage.Mutable reply = message.getAssociated();
                // The advice tells the client to handshake again rather than retry a connect.
                reply.getAdvice(true).put(Message.RECONNECT_FIELD, Message.RECONNECT_HANDSHAKE_VALUE);
                Map<String, Object> ext = reply.getExt(true);
                Map<String, Object> errorMap = new HashMap<String, Object>();
                // The ext entry handshake_failure with userToken "bad_token" marks a token
                // failure, as distinct from other refusals.
                errorMap.put("userToken", "bad_token");
                ext.put("handshake_failure", errorMap);
                canHandshake = false;
            }
        }

        return canHandshake;
    }

    /**
     * Logs the removal of a client session.
     */
    public void removed(ServerSession session, boolean timeout)
    {
        // The timeout flag is not logged, so expiry and explicit removal look the same here.
        logger.info("Client session removed - Session ID:" + session.getId());
    }

    private boolean isAuthenticated()
    {
        return validator.validate(SessionTokens.fromContext(bayeuxServer.getContext()));
    }

}
