/*
 * Bridges JSON text and Java objects for the message service. Incoming raw byte messages are
 * decoded as UTF-8 into MessageJSON, matching subscribers are found, and the JSON payload is
 * converted once into a native object that each subscriber receives. Outgoing objects are turned
 * into JSON, encoded as UTF-8 and sent through the opaque service taken from
 * MessageServiceFactory. Every instance shares one static converter, so converters registered
 * through any instance apply to all of them.
 */
package com.mathworks.messageservice.json;

import com.mathworks.messageservice.AbstractMessageService;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageNative;
import com.mathworks.messageservice.MessageRaw;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageServiceJSONImpl extends AbstractMessageService implements MessageService, JSONCustomConverters {
    private static final Logger logger = Logger.getLogger(MessageServiceJSONImpl.class.getName());
    /**
     * Static, so registerConverter on any instance changes conversion for every instance.
     */
    private static final JSONConverterImpl jsonConverter = new JSONConverterImpl();

    public void handleMessage(Message message) {
        MessageJSON messageJSON;

        if (message instanceof MessageJSON) {
            messageJSON = (MessageJSON) message;
        } else if (message instanceof MessageRaw) {
            try {
                messageJSON = new MessageJSON(message.getChannel(), new String((byte[])message.getData(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset.
                messageJSON = new MessageJSON(message.getChannel(), new String((byte[])message.getData()));
                // Cannot happen - UTF-8 MUST be supported by JVM
                logger.log(Level.SEVERE, "Unable to handle message.", e);
            }
        } else {
            // Any other Message type is rejected before subscribers are looked up.
            throw new IllegalArgumentException("Unknown message type: " + message);
        }
        List<Subscriber> subscribers = new ArrayList<Subscriber>();

        // Matching subscribers are copied under the read lock and called after it is released; a
        // subscriber found under two matching channels is called twice.
        Lock l = subscriptionLock.readLock();
        l.lock();
        try {
            for (String channel : subscriptions.keySet()) {
                if (doesSubscriptionChannelMatchMessage(channel, messageJSON)) {
                    subscribers.addAll(subscriptions.get(channel));
                }
            }
        } finally {
            l.unlock();
        }
        MessageNative newMessage = null;
        // JSON is parsed only when some subscriber matches, and only once, so all subscribers
        // share one converted object; a conversion failure escapes handleMessage because it sits
        // outside the per-subscriber try.
        if (!subscribers.isEmpty()) {
            newMessage = new MessageNative(messageJSON.getChannel(), convertFromJSON(messageJSON.getData()));
        }
        for (Subscriber subscriber : subscribers) {
            try {
                // A handler exception is logged and the next subscriber is still called.
                subscriber.handle(newMessage);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Error in subscription handler", e);
            }
        }
    }

    /**
     * Does not call local subscribers; the JSON string goes out as UTF-8 bytes through the opaque
     * service, looked up on each call.
     */
    public void publish(String channel, Object message) {
        String jsonMessage = convertToJSON(message);

        MessageServiceOpaque messageServiceOpaque = MessageServiceFactory.getMessageServiceOpaque();
        try {
            messageServiceOpaque.publish(channel, jsonMessage.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Cannot happen - UTF-8 MUST be supported by JVM
            logger.log(Level.SEVERE, "Unable to handle message.", e);
        }
    }

    String convertToJSON(Object object) {
        return jsonConverter.convertToJson(object);
    }

    Object convertFromJSON(String json) {
        return jsonConverter.convertFromJson(json);
    }

    /**
     * Registers a converter for a single property of the class in the shared converter.
     */
    public void registerConverter(Class clazz, String property, JSONTypeConverter converter) {
        jsonConverter.registerConverter(clazz, property, converter);
    }

    /**
     * Registers a converter for the whole class in the shared converter.
     */
    public void registerConverter(Class<?> clazz, Object converter) {
        jsonConverter.registerConverter(clazz, converter);
    }
}
