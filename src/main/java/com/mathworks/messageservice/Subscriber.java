package com.mathworks.messageservice;

/**
 * Receives the messages of the channels it is subscribed to.
 */
public interface Subscriber {

    void handle(Message message);
}
