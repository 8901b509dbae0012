package com.mathworks.matlabserver.webappcommon.comet;

import com.mathworks.matlabserver.webappcommon.dispatcher.AuthorizationValidator;
import com.mathworks.matlabserver.webappcommon.utils.WebAppUtils;

import java.util.logging.Logger;

import org.cometd.bayeux.ChannelId;
import org.cometd.bayeux.server.Authorizer;
import org.cometd.bayeux.server.Authorizer.Operation;
import org.cometd.bayeux.server.Authorizer.Result;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;

/**
 * Authorizer implementation. Checks if the request message was authenticated before hitting the
 * Comet servers. If authentication failed, it disconnects the client-session.
 */
public class CometStrictAuthorizerImpl implements Authorizer {
    
    private static final Logger logger = Logger.getLogger(CometStrictAuthorizerImpl.class.getName());

    // Objects reference for passing down to validator
    private final ChannelId matlabChannel = new ChannelId("/matlab");
    private final AuthorizationValidator validator;
    private final BayeuxServer bayeuxServer;

    public CometStrictAuthorizerImpl(AuthorizationValidator validator, BayeuxServer bayeuxServer) {
        this.validator = validator;
        this.bayeuxServer = bayeuxServer;
    }

    /**
     * We override this method to interject in all inbound message paths. Once we are interjected, we
     * check if the incoming request is from an authenticated user of the current session.
     */
    @Override
    public Result authorize(final Operation operation, final ChannelId channel,
            final ServerSession session, final ServerMessage message) {

        logger.fine("Authorizing Comet operation " + operation + " on channel " + channel);

        boolean validateRequest = false;
        if (!channel.isWild() && matlabChannel.isAncestorOf(channel)) {
            validateRequest = true;
        }

        // Initialize the Result to Ignore which is different from not being set. 
        boolean shouldDisconnect = false;
        Result result = Result.ignore();
        // A null operation also leaves the result as ignore.
        if (operation != null && validateRequest) {
            try {

                // Authenticate the request
                if (isAuthenticated()) {
                    result = Result.grant();
                } else {
                    logger.severe("Message authentication failed for operation " + operation
                            + " on channel " + channel + " with id " + message.getId());
                    shouldDisconnect = true;
                    result = Result.deny("Authentication of Session has failed!");
                }
            } finally {
                // A failed check disconnects the session in addition to returning deny.
                if (shouldDisconnect) {
                    session.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Check the authentication of the user associated with the incoming request.
     */
    private boolean isAuthenticated() {
        // Extract the compute token from the context and use it to authenticate the request.
        return validator.validate(WebAppUtils.getComputeToken(bayeuxServer.getContext()));
    }
}
