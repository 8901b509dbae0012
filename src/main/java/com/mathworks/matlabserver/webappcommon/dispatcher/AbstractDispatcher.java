/*
 * Routes a JSON request payload down one of two send paths, chosen by which public dispatch method
 * is called, and wraps the returned message container in a success response tagged with the
 * request's uuid. Subclasses supply both send methods and can reach the shared message chain
 * through getMessageChain. Exceptions from either path become fault responses instead of
 * propagating.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDispatcher implements Dispatcher
{
    private static final Logger logger = Logger.getLogger(AbstractDispatcher.class.getName());

    /**
     * Set once at construction and never replaced; subclasses reach it only through
     * getMessageChain.
     */
    private final MessageServiceChain messageChain;

    public AbstractDispatcher(MessageServiceChain msgChain)
    {
        this.messageChain = msgChain;
    }

    /**
     * @see Dispatcher#dispatchAuthenticated(JsonRequestPayload)
     */
    @Override
    public JsonResponsePayload dispatchAuthenticated(JsonRequestPayload payload)
    {
        return dispatch(payload, true);
    }

    /**
     * @see Dispatcher#dispatchUnauthenticated(JsonRequestPayload)
     */
    @Override
    public JsonResponsePayload dispatchUnauthenticated(JsonRequestPayload payload)
    {
        return dispatch(payload, false);
    }

    protected MessageServiceChain getMessageChain()
    {
        return messageChain;
    }

    ////////////////////////////
    // Impl
    ////////////////////////////
    protected JsonResponsePayload dispatch(JsonRequestPayload request, boolean authenticate)
    {
        JsonResponsePayload response = null;
        // The uuid is read before sending so that both success and fault responses echo it back,
        // letting the client match a reply to its request.
        String uuid = request.getUuid();

        try
        {
            MessageContainerDO resultMsgContainerDO = null;
            if (authenticate)
            {
                resultMsgContainerDO = sendMessagesAsUser(request.getMessages());
            }
            else
            {
                resultMsgContainerDO = sendMessagesUnauthenticated(request.getMessages());
            }

            // If a send method returns null, response stays null, so dispatch returns null instead
            // of a success or fault payload.
            if (resultMsgContainerDO != null)
            {
                response = DispatcherResponses.successResponse(resultMsgContainerDO, uuid);
            }
        }
        catch (Exception e)
        {
            // errorResponse takes the fault code from an MLSException, or uses
            // "GeneralServerFault" for any other exception, and always carries the exception's
            // message.
            response = DispatcherResponses.errorResponse(e, uuid);
            if (!(e instanceof MLSException))
            {
                // Only unexpected exceptions are logged here.
                logger.log(Level.SEVERE, "Unexpected error ", e);
            }
        }

        return response;
    }

    /**
     * Sends the provided DO instance for processing by the server. There are
     * two specializations of this method. One specialization runs the messages
     * as the authenticated user while the other specialization runs the messages
     * as an unauthenticated user.
     */
    protected abstract MessageContainerDO sendMessagesUnauthenticated(MessageContainerDO messages);

    protected abstract MessageContainerDO sendMessagesAsUser(MessageContainerDO messages);
}
