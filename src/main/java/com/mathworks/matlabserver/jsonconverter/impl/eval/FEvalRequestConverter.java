/*
 * Converts feval request messages between JSON objects and FEvalOpaqueRequestMessageDO for Gson.
 * Deserialization copies the required function, arguments and nargout fields, then any optional
 * priority, timeoutMs, uuid and apiVersion. Each argument is kept as raw JSON text, and
 * serialization parses that text back into JSON. Both directions key off the exact message type:
 * any other type yields an empty message or an empty JSON object.
 */
package com.mathworks.matlabserver.jsonconverter.impl.eval;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
* Gson custom adapter for feval request messages.
*/
public class FEvalRequestConverter implements JsonDeserializer, JsonSerializer {
  /**
   * Marker for an argument with no JSON text; serialization writes it as an empty array [] because
   * an empty string cannot be parsed as JSON.
   */
  private static final String EMPTY = "";

  /**
   * Only the exact class FEvalOpaqueRequestMessageDO is filled in; for any other requested type,
   * including subclasses, an unpopulated message is returned.
   */
  @Override
  public FEvalOpaqueRequestMessageDO deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject jsonMessage = jsonElement.getAsJsonObject();
    FEvalOpaqueRequestMessageDO message = new FEvalOpaqueRequestMessageDO();

    if (type == FEvalOpaqueRequestMessageDO.class) {
      // A missing function, arguments or nargout field makes get() return null, so the chained
      // call throws NullPointerException, which the catch rethrows as JsonParseException.
      try {
        message.setFunction(jsonMessage.get("function").getAsString());

        JsonArray arguments = jsonMessage.get("arguments").getAsJsonArray();
        List<String> args = new ArrayList<String>();
        for(JsonElement arg : arguments) {
          // toString keeps each element as JSON source: the string "abc" becomes "\"abc\"" with
          // its quotes, 3 becomes "3", and [1,2] becomes "[1,2]".
          args.add(arg.toString());
        }
        message.setArguments(args.toArray(new String[args.size()]));

        message.setNargout(jsonMessage.get("nargout").getAsInt());

        if(jsonMessage.has("priority")) {
          message.setPriority(jsonMessage.get("priority").getAsInt());
        }
        if(jsonMessage.has("timeoutMs")) {
          message.setTimeoutMs(jsonMessage.get("timeoutMs").getAsLong());
        }
        if(jsonMessage.has("uuid")) {
          message.setUuid(jsonMessage.get("uuid").getAsString());
        }
        if(jsonMessage.has("apiVersion")) {
          message.setApiVersion(jsonMessage.get("apiVersion").getAsString());
        }
      } catch (NullPointerException npe) {
        throw new JsonParseException(npe);
      }
    }

    return message;
  }

  /**
   * Returns an empty JSON object for anything that is not an FEvalOpaqueRequestMessageDO.
   */
  public JsonElement serialize(Object message, Type type, JsonSerializationContext context) {
    JsonObject jsonMap = new JsonObject();
    if (message instanceof FEvalOpaqueRequestMessageDO) {
      FEvalOpaqueRequestMessageDO fevalRqst = (FEvalOpaqueRequestMessageDO)message;

      jsonMap.add("function", new JsonPrimitive(fevalRqst.getFunction()));

      JsonArray args = new JsonArray();
      JsonParser parser = new JsonParser();
      for(String fevalArg : fevalRqst.getArguments()) {
        if(EMPTY.equals(fevalArg)) {
          args.add(new JsonArray());
        }else{
          // Each argument must be valid JSON text, normally the text that deserialize stored.
          args.add(parser.parse(fevalArg));
        }
      }

      jsonMap.add("arguments", args);
      jsonMap.add("nargout", new JsonPrimitive(fevalRqst.getNargout()));
      // priority and timeoutMs are always written, even when the incoming JSON lacked them,
      // whereas uuid and apiVersion are omitted when null.
      jsonMap.add("priority", new JsonPrimitive(fevalRqst.getPriority()));
      jsonMap.add("timeoutMs", new JsonPrimitive(fevalRqst.getTimeoutMs()));
      if(fevalRqst.getUuid() != null) {
        jsonMap.add("uuid", new JsonPrimitive(fevalRqst.getUuid()));
      }
      if(fevalRqst.getApiVersion() != null) {
        jsonMap.add("apiVersion", new JsonPrimitive(fevalRqst.getApiVersion()));
      }
    }

    return (jsonMap);
  }

}
