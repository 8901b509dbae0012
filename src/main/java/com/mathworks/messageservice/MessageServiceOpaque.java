package com.mathworks.messageservice;

/**
 * The transport below a MessageService: it carries the encoded bytes of a message.
 */
public interface MessageServiceOpaque {

    void publish(String channel, byte[] data);

    void subscribe(String channel, Subscriber subscriber);

    void unsubscribe(String channel, Subscriber subscriber);
}
