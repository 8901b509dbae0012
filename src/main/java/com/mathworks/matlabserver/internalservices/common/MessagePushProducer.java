package com.mathworks.matlabserver.internalservices.common;

/**
 * A source of pushed messages; each registered MessagePushConsumer receives them.
 */
public interface MessagePushProducer {

    void addMessagePushConsumer(MessagePushConsumer consumer);

    void removeMessagePushConsumer(MessagePushConsumer consumer);
}
