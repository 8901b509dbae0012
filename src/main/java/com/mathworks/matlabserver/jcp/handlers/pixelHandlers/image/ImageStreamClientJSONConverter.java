package com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;

import java.util.Map;

/**
 * Serializer and deserializer for ImageStreamClient to convert into json string, when crossing the message service
 * boundary from java to the web.
 */
public class ImageStreamClientJSONConverter implements JSONTypeConverter<ImageStreamClient> {

    @Override
    public JsonElement serialize(ImageStreamClient obj, JsonSerializationContext context) {
        // Only the channel crosses the boundary. The image stays on the Java side.
        JsonObject jsonMap = new JsonObject();
        /* Only the channel of the stream is sent. */
        jsonMap.add("channel", new JsonPrimitive(obj.getChannel()));
        
        return jsonMap;
    }
    
    @Override
    public ImageStreamClient deserialize(Map json) {
        String jsonValue = json.get("__value__").toString();
        String channelValue = new JsonParser().parse(jsonValue).getAsJsonObject().get("channel").getAsString();
        return new ImageStreamClientImpl(channelValue);
    }
}
