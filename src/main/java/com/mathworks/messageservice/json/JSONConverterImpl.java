package com.mathworks.messageservice.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.messageservice.json.converters.JSONTypeConverter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts objects to JSON with Gson, and JSON to plain Java values: maps, lists, doubles, strings,
 * booleans and null. An object of a class registered with a type name is written as
 * {"__type__": name, "__value__": what its converter writes}, and such JSON is read back through
 * the same converter.
 */
public class JSONConverterImpl {

    private static final String TYPE = "__type__";
    private static final String VALUE = "__value__";

    private final GsonBuilder gsonBuilder = new GsonBuilder();
    private final Map<String, JSONTypeConverter> typeConverters = new ConcurrentHashMap<String, JSONTypeConverter>();
    private volatile Gson gson = gsonBuilder.create();

    public String convertToJson(Object object) {
        return gson.toJson(object);
    }

    public Object convertFromJson(String json) {
        return toJava(new JsonParser().parse(json));
    }

    public synchronized void registerConverter(Class clazz, final String property, final JSONTypeConverter converter) {
        typeConverters.put(property, converter);
        gsonBuilder.registerTypeHierarchyAdapter(clazz, new JsonSerializer<Object>() {
            @Override
            public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject tagged = new JsonObject();
                tagged.addProperty(TYPE, property);
                tagged.add(VALUE, converter.serialize(src, context));
                return tagged;
            }
        });
        gson = gsonBuilder.create();
    }

    public synchronized void registerConverter(Class<?> clazz, Object converter) {
        gsonBuilder.registerTypeAdapter(clazz, converter);
        gson = gsonBuilder.create();
    }

    private Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JSONTypeConverter converter = getTypeConverter(object);
            if (converter != null) {
                JsonElement value = object.get(VALUE);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(VALUE, value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                        ? value.getAsString() : value.toString());
                return converter.deserialize(map);
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }

    private JSONTypeConverter getTypeConverter(JsonObject object) {
        JsonElement type = object.get(TYPE);
        if (type == null || !object.has(VALUE) || !type.isJsonPrimitive()) {
            return null;
        }
        return typeConverters.get(type.getAsString());
    }
}
