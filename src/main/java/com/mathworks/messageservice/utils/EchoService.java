package com.mathworks.messageservice.utils;

import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.Subscriber;

/**
 * Sends back every message on the echo request channel, unchanged, on the echo response channel,
 * so a client can check the round trip through the message service.
 */
public class EchoService {

    public static final String REQUEST_CHANNEL = "/echo/request";
    public static final String RESPONSE_CHANNEL = "/echo/response";

    public static void start(final MessageServiceOpaque messageServiceOpaque) {
        messageServiceOpaque.subscribe(REQUEST_CHANNEL, new Subscriber() {
            @Override
            public void handle(Message message) {
                messageServiceOpaque.publish(RESPONSE_CHANNEL, (byte[]) message.getData());
            }
        });
    }
}
