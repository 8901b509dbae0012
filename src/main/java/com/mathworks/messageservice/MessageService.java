package com.mathworks.messageservice;

/**
 * Publishes objects on channels and hands incoming messages to the subscribers of matching
 * channels ("*" matches one last segment, "**" any number).
 */
public interface MessageService {

    void handleMessage(Message message);

    void publish(String channel, Object data);

    void subscribe(String channel, Subscriber subscriber);

    void unsubscribe(String channel, Subscriber subscriber);
}
