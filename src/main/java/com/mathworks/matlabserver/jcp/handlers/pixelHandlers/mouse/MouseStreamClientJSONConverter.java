package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;

import java.util.Map;

/**
 * Serializer and deserializer for MouseStream to convert into json string, when crossing the message service
 * boundary from java to the web.
 */
public class MouseStreamClientJSONConverter implements JSONTypeConverter<MouseStream> {

    @Override
    public JsonElement serialize(MouseStream obj, JsonSerializationContext context) {
        JsonObject jsonMap = new JsonObject();
         /* Only the channel of the stream is sent. */
        jsonMap.add("channel", new JsonPrimitive(obj.getChannel()));
        return jsonMap;
    }

    @Override
    public MouseStream deserialize(Map json) {
        String jsonValue = json.get("__value__").toString();
        String channelValue = new JsonParser().parse(jsonValue).getAsJsonObject().get("channel").getAsString();
        return new MouseStream(channelValue);
    }
}
