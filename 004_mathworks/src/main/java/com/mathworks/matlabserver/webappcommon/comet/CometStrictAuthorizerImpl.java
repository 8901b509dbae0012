package com.mathworks.matlabserver.webappcommon.comet;

import com.mathworks.matlabserver.webappcommon.dispatcher.AuthorizationValidator;
import com.mathworks.matlabserver.webappcommon.utils.SessionTokens;

import java.util.logging.Logger;

import org.cometd.bayeux.ChannelId;
import org.cometd.bayeux.server.Authorizer;
import org.cometd.bayeux.server.Authorizer.Operation;
import org.cometd.bayeux.server.Authorizer.Result;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;

/**
 * Cometd Authorizer to check that incoming request is from an authenticated
 * client. This class listens for incoming requests and checks whether the
 * request is authorized to operate on the requested channel.
 */
public class CometStrictAuthorizerImpl implements Authorizer
{
    private static final Logger logger = Logger.getLogger(CometStrictAuthorizerImpl.class.getName());

    private final ChannelId matlabChannel = new ChannelId("/matlab");
    private final AuthorizationValidator validator;
    private final BayeuxServer bayeuxServer;

    public CometStrictAuthorizerImpl(AuthorizationValidator validator, BayeuxServer bayeuxServer)
    {
        this.validator = validator;
        this.bayeuxServer = bayeuxServer;
    }

    /**
     * Implementation of authorize to perform authentication checks. Operations
     * on non-wildcard channels below /matlab are granted if the session is
     * authenticated; otherwise they are denied and the session is disconnected.
     * Other channels are ignored.
     */
    public Result authorize(Operation operation, ChannelId channelId, ServerSession session, ServerMessage message)
    {
        logger.fine("Authorizing Comet operation " + operation + " on channel " + channelId);

        boolean shouldDisconnect = false;
        // Only concrete channels below /matlab are checked. Wildcard channels and other roots get
        // ignore, which neither grants nor denies.
        boolean atRootChannel = !channelId.isWild() && matlabChannel.isAncestorOf(channelId);
        Result result = Result.ignore();
        // A null operation also yields ignore.
        if ((operation != null) && atRootChannel)
        {
            try
            {
                // The check uses the tokens of the server's current context, not anything carried
                // by the session or the message.
                if (isAuthenticated())
                {
                    result = Result.grant();
                    shouldDisconnect = false;
                }
                else
                {
                    logger.severe("Message authentication failed for operation " + operation + " on channel "
                            + channelId + " with id " + message.getId());
                    shouldDisconnect = true;
                    result = Result.deny("Authentication of Session has failed!");
                }
            }
            finally
            {
                // If isAuthenticated throws, shouldDisconnect is still false. The session stays
                // connected and the exception propagates.
                if (shouldDisconnect)
                {
                    session.disconnect();
                }
            }
        }

        return result;
    }

    private boolean isAuthenticated()
    {
        return validator.validate(SessionTokens.fromContext(bayeuxServer.getContext()));
    }
}
