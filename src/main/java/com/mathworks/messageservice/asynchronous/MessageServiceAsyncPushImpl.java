/*
 * Carries messages both ways. handleMessage walks each opaque message in a request, collects
 * matching subscribers under the read lock, calls them after releasing it, and then passes the
 * message, decoded as UTF-8 text, to the JSON message service. publish wraps a channel and its
 * bytes in a one-message container and hands it to every push consumer. Consumers live in one
 * static list shared by all instances.
 */
package com.mathworks.messageservice.asynchronous;

import com.mathworks.matlabserver.internalservices.common.MessagePushConsumer;
import com.mathworks.matlabserver.internalservices.common.MessagePushProducer;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.messageservice.AbstractMessageService;
import com.mathworks.messageservice.MessageRaw;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.messageservice.json.MessageJSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Delivers incoming opaque messages to matching subscribers and to the JSON message service, and pushes
 * published messages in batches to the registered push message consumers.
 */
public class MessageServiceAsyncPushImpl extends AbstractMessageService implements MessageServiceOpaque, MessagePushProducer {

    private static final Logger logger = Logger.getLogger(MessageServiceAsyncPushImpl.class.getName());
    /**
     * Static and copy-on-write, so consumers added through any instance receive every publish, and
     * the loop in notifyObservers walks a snapshot that concurrent add or remove calls do not
     * change.
     */
    private static final List<MessagePushConsumer> consumers = new CopyOnWriteArrayList<>();

    // Messages will have a channel type as well as the message itself.
    public void handleMessage(OpaqueRequestMessageDO opaqueRequestMessageDO) {
        MessageService messageServiceJSON = MessageServiceFactory.getMessageService();
        OpaqueMessageDO[] opaqueMessageDOs = opaqueRequestMessageDO.getOpaqueMessageDOs();
        if (opaqueMessageDOs != null) {
            for (OpaqueMessageDO opaqueMessageDO : opaqueMessageDOs) {
                // Built fresh for each message, so subscribers gathered for one message are not
                // called for the next.
                List<Subscriber> subscribersForThisMessage = new ArrayList<>();
                MessageRaw messageRaw = new MessageRaw(opaqueMessageDO.getChannel(), opaqueMessageDO.getData());
                // Handle Subscriptions
                Lock l = this.subscriptionLock.readLock();
                l.lock();
                try {
                    for (String subscribedChannel : subscriptions.keySet()) {
                        if (doesSubscriptionChannelMatchMessage(subscribedChannel, messageRaw)) {
                            // A subscriber matched by several patterns is added once per pattern
                            // and so handles the same message several times.
                            subscribersForThisMessage.addAll(subscriptions.get(subscribedChannel));
                        }
                    }
                } finally {
                    l.unlock();
                }
                // Notify the matching subscribers one after another
                for (Subscriber subscriber : subscribersForThisMessage) {
                    try {
                        subscriber.handle(messageRaw);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "Error in subscription handler", e);
                    }
                }
                try {
                    // Every message reaches the JSON service, whether or not any pattern matched,
                    // and only after all matching subscribers have run.
                    messageServiceJSON.handleMessage(new MessageJSON(
                            opaqueMessageDO.getChannel(),
                            new String(opaqueMessageDO.getData(), "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    logger.log(Level.ALL, "Unable to handle message.", e);
                }
            }
        }
    }

    @Override
    public void publish(String channel, byte[] message) {
        OpaqueMessageDO opaqueMessage = new OpaqueMessageDO();
        opaqueMessage.setData(message);
        opaqueMessage.setChannel(channel);
        MessageContainerDO messageContainer = wrapOpaqueMessageInMessageContainer(opaqueMessage);

        try {
            notifyObservers(messageContainer);
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();
            try {
                notifyObservers(messageContainer);
            } finally {
                System.gc();
            }

            throw outOfMemoryError;
        }
    }

    @Override
    public void addMessagePushConsumer(MessagePushConsumer o) {
        logger.finer("SoW ASYNC: Added Push Message Consumer : " + o.getClass().getName());
        consumers.add(o);
    }

    @Override
    public void removeMessagePushConsumer(MessagePushConsumer o) {
        consumers.remove(o);
    }

    /**
     * Sends the MessageContainerDO to every registered push message consumer.
     *
     * @param data The MessageContainerDO itself
     */
    private void notifyObservers(MessageContainerDO data) {
        // With no consumers registered, this only logs at fine level and the message goes nowhere.
        if (consumers.isEmpty()) {
            logger.fine("Received push message when no push message consumers were registered");
        }

        for (MessagePushConsumer pushConsumer : consumers) {
            pushConsumer.handlePushMessage(data);
        }
    }

    /**
     * Wraps the single message in a one-element array inside an opaque response, which the
     * container stores under the OpaqueResponseMessageDO class.
     */
    private MessageContainerDO wrapOpaqueMessageInMessageContainer(OpaqueMessageDO opaqueMessageDO) {
        OpaqueMessageDO[] opaqueMessages = new OpaqueMessageDO[1];
        opaqueMessages[0] = opaqueMessageDO;
        OpaqueResponseMessageDO opaqueResponseMessage = new OpaqueResponseMessageDO();
        opaqueResponseMessage.setOpaqueMessageDOs(opaqueMessages);

        MessageContainerDO messageContainerDO = new MessageContainerDO();
        messageContainerDO.addMessage(OpaqueResponseMessageDO.class, opaqueResponseMessage);
        return messageContainerDO;
    }
}
