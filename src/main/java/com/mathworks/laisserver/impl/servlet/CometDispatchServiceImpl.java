/*
 * Bridges CometD clients and the opaque message service. The constructor registers this instance
 * in the service registry and subscribes processJsonOpaqueMessageRequest to every channel under
 * /matlab. Each incoming message becomes a one-element OpaqueRequestMessageDO that carries the
 * channel suffix and the UTF-8 data, and it goes to the async push message service. Replies return
 * through handlePushMessage, which puts the /matlab prefix back on each channel and publishes the
 * decoded text. Errors on both paths are logged, never thrown to the client.
 */
package com.mathworks.laisserver.impl.servlet;

import com.mathworks.matlabserver.internalservices.common.MessagePushConsumer;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.asynchronous.MessageServiceAsyncPushImpl;
import com.mathworks.messageservice.requestresponse.MessageServiceReqRespImpl;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.AbstractService;
import org.cometd.server.ServerMessageImpl;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * This class allows the exchange of messages between a client and a back end
 * MSS service. It is based on the Cometd (next-generation Comet) and Bayeux
 * protocols.
 *
 */
public class CometDispatchServiceImpl extends AbstractService implements MessagePushConsumer {
    private static final Logger logger = Logger.getLogger(CometDispatchServiceImpl.class.getName());

    private final String MAIN_CHANNEL = "/matlab";

    public CometDispatchServiceImpl(BayeuxServer bayeuxServer, String serviceId) {
        super(bayeuxServer, serviceId);
        ServiceRegistryFactory.getServiceRegistry().registerService(CometDispatchServiceImpl.class, this);
        addService(MAIN_CHANNEL + "/**", "processJsonOpaqueMessageRequest");
    }

    public final void processJsonOpaqueMessageRequest(ServerSession remote, Message message) {
        postProcessOpaqueRequest(message);
    }

    /**
     * Only the async push service receives the request. The request-response service throws, which
     * is caught and logged, and any other service type does nothing.
     */
    protected void postProcessOpaqueRequest(Message message) {
        try {
            final OpaqueRequestMessageDO opaqueRequestMessageDO = getOpaqueRequestMessage(message);
            final MessageServiceOpaque opaqueMessageService = MessageServiceFactory.getMessageServiceOpaque();
            if (opaqueMessageService instanceof MessageServiceAsyncPushImpl) {
                ((MessageServiceAsyncPushImpl) opaqueMessageService).handleMessage(opaqueRequestMessageDO);
            } else if (opaqueMessageService instanceof MessageServiceReqRespImpl) {
                throw new NotImplementedException();
            }
        } catch (Throwable t) {
            logger.severe("Error dispatching opaque request message payload: " + t);
        }
    }

    private OpaqueRequestMessageDO getOpaqueRequestMessage(org.cometd.bayeux.Message message) {
        // Stays an empty array if the encoding lookup fails, so the request is still built with no
        // payload.
        byte[] dataArray = new byte[0];
        try {
            dataArray = message.getData().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.log(Level.SEVERE, "Unable to handle message.", e);
        }
        // Strips the prefix, for example "/matlab/foo/bar" becomes "/foo/bar". This relies on the
        // subscription pattern guaranteeing that prefix.
        String strippedChannelName = message.getChannel().substring(MAIN_CHANNEL.length());

        final OpaqueMessageDO opaqueMessage = new OpaqueMessageDO();
        opaqueMessage.setChannel(strippedChannelName);
        opaqueMessage.setData(dataArray);

        final OpaqueMessageDO[] opaqueMessages = new OpaqueMessageDO[1];
        opaqueMessages[0] = opaqueMessage;

        OpaqueRequestMessageDO opaqueRequestMessage = new OpaqueRequestMessageDO();
        opaqueRequestMessage.setOpaqueMessageDOs(opaqueMessages);
        return opaqueRequestMessage;
    }

    @Override
    public void handlePushMessage(MessageContainerDO pushMessages) {
        final List<OpaqueResponseMessageDO> opaqueMessages = pushMessages.getMessages(OpaqueResponseMessageDO.class);

        // Each response has its own try, so a failure skips the rest of that response's messages
        // but not the later responses.
        for(OpaqueResponseMessageDO response : opaqueMessages) {
            try {
                for(OpaqueMessageDO opaqueMessage : response.getOpaqueMessageDOs()) {
                    // Reverses the stripping done on requests: "/foo" becomes "/matlab/foo".
                    String channel = MAIN_CHANNEL + opaqueMessage.getChannel();
                    publishOpaqueResponse(new String(opaqueMessage.getData(),"UTF-8"), channel);
                }
            } catch (Exception e) {
                logger.severe("Error publishing opaque response message on Comet: " + e);
            }
        }
    }

    private void publishOpaqueResponse(String jsonMessage, String channelName) {
        final BayeuxServer bayeuxServer = getBayeux();
        // Creates the channel on first publish. createIfAbsent is also false when another thread
        // created it first; only a channel still missing is an error, caught and logged per response in
        // handlePushMessage.
        if (bayeuxServer.getChannel(channelName) == null && !bayeuxServer.createIfAbsent(channelName)
                && bayeuxServer.getChannel(channelName) == null) {
            throw new IllegalArgumentException("Unable to create channel " + channelName);
        }
        ServerChannel channel = bayeuxServer.getChannel(channelName);
        ServerSession serverSession = getServerSession();
        final CometMessage mutable = new CometMessage(jsonMessage);
        mutable.setChannel(channel.getId());
        // The client id is set only when the service has a session. Otherwise it stays unset.
        if (serverSession != null) {
            mutable.setClientId(serverSession.getId());
        }
        mutable.setId(null);
        channel.publish(serverSession, mutable);
    }

    private class CometMessage extends ServerMessageImpl {
        public CometMessage(String jsonMessage) {
            setData(jsonMessage);
        }

        /**
         * Builds the JSON by concatenation and inserts the data unquoted, so jsonMessage must
         * already be valid JSON text. An unset client id appears as the quoted text null.
         */
        @Override
        public String getJSON() {
            return "{\"data\":" + getData() + ",\"channel\":\"" + getChannel() + "\",\"clientId\":\"" + getClientId() + "\"}";
        }
    }
}
