package com.mathworks.messageservice.json.converters;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.util.Map;

/**
 * Turns objects of one class into JSON and back.
 */
public interface JSONTypeConverter<T> {

    JsonElement serialize(T object, JsonSerializationContext context);

    /**
     * The map's "__value__" entry holds what serialize wrote: the string itself for a JSON string,
     * else the JSON text.
     */
    T deserialize(Map map);
}
