package com.mathworks.matlabserver.webappcommon.comet;

import com.mathworks.matlabserver.internalservices.common.MessagePushConsumer;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.jsonconverter.JsonConverterService;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.impl.ClassLookupServiceImpl;
import com.mathworks.matlabserver.jsonconverter.impl.JsonConverterServiceImpl;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.webappcommon.dispatcher.Dispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.DispatcherUtils;
import com.mathworks.matlabserver.webappcommon.utils.WebAppUtils;

import java.util.List;
import java.util.logging.Logger;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.AbstractService;

/**
 * Receives client messages on every /matlab channel and hands them to the dispatcher. Pushes
 * response data back to clients on /matlab plus each message's channel.
 */
public class CommonCometDispatchServiceImpl extends AbstractService implements MessagePushConsumer {
    
    private static final Logger logger = Logger.getLogger(CommonCometDispatchServiceImpl.class.getName());

    private final Dispatcher dispatcher;
    private final JsonConverterService converter;

    public CommonCometDispatchServiceImpl(BayeuxServer bayeuxServer, JsonConverterService converter,
            Dispatcher dispatcher, String name) {
        super(bayeuxServer, name);

        this.dispatcher = dispatcher; // Register the dispatcher 
        // Register the converter 
        this.converter = converter != null ? converter : new JsonConverterServiceImpl(new ClassLookupServiceImpl());
        // Registers itself in the service registry under its class during construction, so it can
        // be found as a push consumer once it is built.
        ServiceRegistryFactory.getServiceRegistry().registerService(CommonCometDispatchServiceImpl.class, this);

        // Every channel below /matlab is routed to processJsonOpaqueMessageRequest.
        addService("/matlab/**", "processJsonOpaqueMessageRequest");
    }

    /**
     * Called when an OpaqueRequestMessageDO is received in JSON format within the incoming message
     * Message containing the json message is passed on for further processing.
     */
    public final void processJsonOpaqueMessageRequest(ServerSession remote, Message message) {
        dispatchRequest(message);
    }

    /**
     * Dispatches the json request message contained in the CometD message
     */
    protected void dispatchRequest(Message message) {
        // Any Throwable is logged and swallowed, so a bad payload never propagates into CometD.
        // Payloads that fail validation are dropped without logging.
        try {
            JsonRequestPayload payload = WebAppUtils.toRequestPayload(message, converter);
            if (DispatcherUtils.isValidRequest(payload)) {
                dispatcher.dispatch(payload);
            }
        } catch (Throwable t) {
            logger.severe("Error dispatching opaque request message payload: " + t);
        }
    }

    /**
     * This method will handle pushing comet messages down to the client.
     *
     * @param container contains one or more OpaqueResponseMessageDO objects that can be broken into
     * separate OpaqueMessageDO instances.
     */
    @Override
    public void handlePushMessage(MessageContainerDO container) {

        // Each response is handled in its own try. A failure skips the rest of that response's
        // messages, but later responses are still published.
        List<OpaqueResponseMessageDO> responses = container.getMessages(OpaqueResponseMessageDO.class);

        for (OpaqueResponseMessageDO opaque : responses) {
            try {
                for (OpaqueMessageDO messageDO : opaque.getOpaqueMessageDOs()) {
                    // For example, a channel of "/foo" is published on "/matlab/foo". The data
                    // bytes are decoded as UTF-8.
                    String channel = "/matlab" + messageDO.getChannel();
                    publishToChannel(new String(messageDO.getData(), "UTF-8"), channel);
                }
            } catch (Exception e) {
                logger.severe("Error publishing opaque response message on Comet: " + e);
            }
        }
    }

    private void publishToChannel(String opaquePayload, String channelName) {
        // 1. Get the BayeuxServer
        BayeuxServer bayeux = getBayeux();
        // 2. Find the channel, or create it if it does not exists
        if (bayeux.getChannel(channelName) == null) {
            // A missing channel is created. createIfAbsent is also false when another thread
            // created it first; only a channel still missing is an error, caught and logged in
            // handlePushMessage.
            if (!bayeux.createIfAbsent(channelName) && bayeux.getChannel(channelName) == null) {
                throw new IllegalArgumentException("Unable to create channel " + channelName);
            }
        }
        ServerChannel channel = bayeux.getChannel(channelName);
        // 3. Obtain the server session
        ServerSession sess = getServerSession();
        // 4. Create message
        ChannelMessage message = new ChannelMessage(this, opaquePayload);
        // 5. Set message properties
        message.setChannel(channel.getId());
        // The clientId is set only when the service has a server session.
        if (sess != null) {
            message.setClientId(sess.getId());
        }
        message.setId(null);
        // 6. Publish
        channel.publish(sess, message);
    }
}
