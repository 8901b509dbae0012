// Stand-in for the host desktop's cosg library: a registry of typed request handlers.
package com.mathworks.cosg;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one handler per message type. The handler it hands out first turns the payload (JSON text, a
 * JSON tree or a plain object such as a map) into the request class registered with the type, and
 * hands back the answer's data as JSON.
 */
public class CosgRegistry {

    private final Gson gson = new Gson();
    private final Map<String, CosgMessageHandler> handlers = new ConcurrentHashMap<String, CosgMessageHandler>();

    public void registerMessageHandler(String type, final CosgMessageHandler handler, final Class<?> requestClass,
                                       final Class<?> responseClass) {
        handlers.put(type, new CosgMessageHandler() {
            @Override
            public CosgResponseWrapper handle(String messageType, Object payload) {
                return toJsonResponse(handler.handle(messageType, toRequest(payload, requestClass)), responseClass);
            }
        });
    }

    public boolean hasMessageHandler(String type) {
        return handlers.containsKey(type);
    }

    /** The handler of the type, or null. */
    public CosgMessageHandler getMessageHandler(String type) {
        return handlers.get(type);
    }

    /**
     * The handler's answer with its data as JSON: text is taken as the JSON of the answer already, any
     * other object becomes the JSON tree of the registered response class.
     */
    private CosgResponseWrapper toJsonResponse(final CosgResponseWrapper<?> response, final Class<?> responseClass) {
        if (response == null || response.getData() == null || response.getData() instanceof String) {
            return response;
        }
        final JsonElement data = gson.toJsonTree(response.getData(), responseClass);
        return new CosgResponseWrapper<JsonElement>() {
            @Override
            public String getType() {
                return response.getType();
            }

            @Override
            public JsonElement getData() {
                return data;
            }
        };
    }

    private Object toRequest(Object payload, Class<?> requestClass) {
        if (payload == null || requestClass.isInstance(payload)) {
            return payload;
        }
        if (payload instanceof String) {
            return gson.fromJson((String) payload, requestClass);
        }
        if (payload instanceof JsonElement) {
            return gson.fromJson((JsonElement) payload, requestClass);
        }
        return gson.fromJson(gson.toJsonTree(payload), requestClass);
    }
}
