/*
 * Collects a response's request id, an optional fault and named messages, and the nested
 * serializer turns them into a JSON object that always has the keys uuid, fault and messages, each
 * set to null when absent. Callers fill a wrapper through the setters and addMessage, and the
 * serializer reads it back only through the getters. Message values are stored as plain objects
 * and are turned into JSON only at serialization time.
 */
package com.mathworks.laisserver.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonResponseWrapper {

    private static final String UUID_NAME = "uuid";
    private static final String FAULT_NAME = "fault";
    private static final String MESSAGES_NAME = "messages";
    private static final String FAULT_MESSAGE_NAME = "message";
    private static final String FAULT_CODE = "faultCode";
    private static final String FAULTCONDITIONS_CODE = "faultConditions";

    private String uuid;
    private JsonObject fault;
    /**
     * Keyed by message type, so a second addMessage with the same type replaces the first; HashMap
     * order is not fixed, so neither is key order in the output.
     */
    private HashMap<String, Object> messages;

    public JsonResponseWrapper() {
        messages = new HashMap<>();
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFault(String message, String faultCode) {
        fault = new JsonObject();
        fault.add(FAULT_MESSAGE_NAME, new JsonPrimitive(message));
        fault.add(FAULT_CODE, new JsonPrimitive(faultCode));
        // Gson stores a null member as JsonNull, so the fault object always has a faultConditions
        // key with a null value.
        fault.add(FAULTCONDITIONS_CODE, null);
    }

    public JsonObject getFault() {
        return fault;
    }

    public void addMessage(String type, Object message) {
        messages.put(type, message);
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in later
     * serialization.
     */
    public HashMap<String, Object> getMessages() {
        return messages;
    }

    public static class JsonResponseWrapperSerializer implements JsonSerializer<JsonResponseWrapper> {

        @Override
        public JsonElement serialize(JsonResponseWrapper msg, Type typeOfSrc,
                JsonSerializationContext context) {
            JsonObject response = new JsonObject();
            HashMap<String, Object> messages = msg.getMessages();
            JsonObject messageBody = new JsonObject();

            for (Map.Entry<String, Object> singleMsg : messages.entrySet()) {
                JsonArray array = new JsonArray();
                if (singleMsg.getValue() == null) {
                    array.add(JsonNull.INSTANCE);
                } else {
                    try {
                        // Each value's toString is parsed as JSON and wrapped in a one-element
                        // array: an Integer 5 becomes [5], and the text {"a":1} becomes [{"a":1}].
                        JsonElement element = new JsonParser().parse(singleMsg.getValue().toString());
                        array.add(element);
                    } catch (Exception e) {
                        // Text that does not parse as JSON is kept as a JSON string instead of
                        // failing the whole response.
                        array.add(new JsonPrimitive(singleMsg.getValue().toString()));
                    }
                }

                messageBody.add(singleMsg.getKey(), array);
            }

            if (msg.getUuid() == null) {
                response.add(UUID_NAME, null);
            } else {
                response.add(UUID_NAME, new JsonPrimitive(msg.getUuid()));
            }

            if (msg.getFault() == null) {
                response.add(FAULT_NAME, null);
            } else {
                response.add(FAULT_NAME, msg.getFault());
            }

            // An empty map yields messages: null rather than an empty object.
            if (messages.size() > 0) {
                response.add(MESSAGES_NAME, messageBody.getAsJsonObject());
            } else {
                response.add(MESSAGES_NAME, null);
            }

            return response;
        }
    }
}
