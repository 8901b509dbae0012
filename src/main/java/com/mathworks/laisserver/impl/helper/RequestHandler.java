/*
 * Parses a JSON request whose "messages" object maps message types to arrays, sends the first
 * element of each array as JSON text to the handler the registry returns for that type, and builds
 * one response envelope. The envelope carries the request's uuid, a fault when parsing fails or a
 * type has no handler, and one message for each handler response, added only after dispatch ends.
 * Gson is configured to keep nulls and to use the envelope's own serializer.
 */
package com.mathworks.laisserver.impl.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistry;
import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.cosg.CosgResponseWrapper;
import com.mathworks.laisserver.impl.JsonResponseWrapper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Helper that parses a JSON request, hands off the internal requests to the relevant
 * {@link com.mathworks.cosg.CosgMessageHandler}s, and assembles the responses from said message handlers.
 *
 */
public class RequestHandler {

    /**
     * Exceptions from parsing or dispatch are caught and become the fault, so bad input still
     * yields an envelope. For example, a missing "messages" key leaves msg null, the loop header
     * throws, and the fault is set.
     */
    public static String handleRequest(String jsonRequest) {
        ArrayList<CosgResponseWrapper<?>> responses = new ArrayList<CosgResponseWrapper<?>>();
        JsonParser parser = new JsonParser();
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(
                JsonResponseWrapper.class, new JsonResponseWrapper.JsonResponseWrapperSerializer()).create();
        final JsonResponseWrapper jsonResponse = new JsonResponseWrapper();
        try {
            final JsonObject jsonObj = parser.parse(jsonRequest).getAsJsonObject();
            // A JSON null uuid is skipped, so getAsString is never called on it and the request
            // does not fault over the uuid.
            if (jsonObj.has("uuid") && !jsonObj.get("uuid").isJsonNull()) {
                jsonResponse.setUuid(jsonObj.get("uuid").getAsString());
            }
            final JsonElement msg = jsonObj.get("messages");
            final CosgRegistry registry = CosgRegistryFactory.getRegistry();
            for (Map.Entry<String, JsonElement> entry : msg.getAsJsonObject().entrySet()) {
                CosgMessageHandler handler = registry.getMessageHandler(entry.getKey());
                if (handler != null) {
                    // Only element 0 is forwarded. An empty array makes get(0) throw, and a
                    // non-array value makes getAsJsonArray throw; both end in the fault.
                    JsonArray array = entry.getValue().getAsJsonArray();
                    // assume that the messages always come as internal objects
                    responses.add(handler.handle(entry.getKey(), gson.toJson(array.get(0))));
                } else {
                    // An unknown type sets the fault but the loop goes on, so the remaining types
                    // are still dispatched.
                    jsonResponse.setFault("Supplied JSON message is invalid or missing required information.",
                            "Request.InvalidMessage");
                }
            }
        } catch (Exception e) {
            jsonResponse.setFault("Supplied JSON message is invalid or missing required information.",
                    "Request.InvalidMessage");
        }
        // This runs outside the try, so responses gathered before a failure still reach the
        // envelope.
        for (CosgResponseWrapper<?> cosgResponse : responses) {
            jsonResponse.addMessage(cosgResponse.getType(), cosgResponse.getData());
        }
        return gson.toJson(jsonResponse);
    }
}
