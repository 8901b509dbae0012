package com.mathworks.messageservice;

/**
 * A message whose data is a Java object (for JSON input: maps, lists, numbers, strings and booleans).
 */
public class MessageNative implements Message {

    private final String channel;
    private final Object data;

    public MessageNative(String channel, Object data) {
        this.channel = channel;
        this.data = data;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public Object getData() {
        return data;
    }
}
