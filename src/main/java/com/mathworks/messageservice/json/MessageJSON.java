package com.mathworks.messageservice.json;

import com.mathworks.messageservice.Message;

/**
 * A message whose data is JSON text.
 */
public class MessageJSON implements Message {

    private final String channel;
    private final String data;

    public MessageJSON(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getData() {
        return data;
    }
}
