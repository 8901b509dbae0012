package com.mathworks.messageservice.requestresponse;

import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.messageservice.AbstractMessageService;
import com.mathworks.messageservice.MessageRaw;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opaque message service without a push path: the messages of a request go to the matching
 * subscribers and to the JSON message service, and whatever was published since the last request
 * goes back in the response.
 */
public class MessageServiceReqRespImpl extends AbstractMessageService implements MessageServiceOpaque {

    private static final Logger logger = Logger.getLogger(MessageServiceReqRespImpl.class.getName());
    private final List<OpaqueMessageDO> published = new ArrayList<OpaqueMessageDO>();

    public OpaqueResponseMessageDO handleMessage(OpaqueRequestMessageDO opaqueRequestMessageDO) {
        MessageService messageServiceJSON = MessageServiceFactory.getMessageService();
        OpaqueMessageDO[] opaqueMessageDOs = opaqueRequestMessageDO.getOpaqueMessageDOs();
        if (opaqueMessageDOs != null) {
            for (OpaqueMessageDO opaqueMessageDO : opaqueMessageDOs) {
                MessageRaw messageRaw = new MessageRaw(opaqueMessageDO.getChannel(), opaqueMessageDO.getData());
                List<Subscriber> subscribers = new ArrayList<Subscriber>();
                Lock l = subscriptionLock.readLock();
                l.lock();
                try {
                    for (String channel : subscriptions.keySet()) {
                        if (doesSubscriptionChannelMatchMessage(channel, messageRaw)) {
                            subscribers.addAll(subscriptions.get(channel));
                        }
                    }
                } finally {
                    l.unlock();
                }
                for (Subscriber subscriber : subscribers) {
                    try {
                        subscriber.handle(messageRaw);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Error in subscription handler", e);
                    }
                }
                if (messageServiceJSON != null) {
                    messageServiceJSON.handleMessage(messageRaw);
                }
            }
        }
        OpaqueResponseMessageDO response = new OpaqueResponseMessageDO();
        synchronized (published) {
            response.setOpaqueMessageDOs(published.toArray(new OpaqueMessageDO[published.size()]));
            published.clear();
        }
        return response;
    }

    @Override
    public void publish(String channel, byte[] data) {
        OpaqueMessageDO opaqueMessage = new OpaqueMessageDO();
        opaqueMessage.setChannel(channel);
        opaqueMessage.setData(data);
        synchronized (published) {
            published.add(opaqueMessage);
        }
    }
}
