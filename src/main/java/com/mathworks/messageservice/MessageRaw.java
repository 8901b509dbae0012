package com.mathworks.messageservice;

/**
 * A message whose data is the encoded bytes (UTF-8 JSON text) as they came off the transport.
 */
public class MessageRaw implements Message {

    private final String channel;
    private final byte[] data;

    public MessageRaw(String channel, byte[] data) {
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
