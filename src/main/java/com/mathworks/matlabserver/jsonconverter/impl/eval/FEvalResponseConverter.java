/*
 * Converts feval response messages between FEvalOpaqueResponseMessageDO and JSON for Gson. The
 * results string is embedded as parsed JSON on the way out and stored as compact array text on the
 * way in. Message faults go through the Gson context, and on input any non-empty fault list also
 * marks the response as an error.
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
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FEvalResponseConverter implements JsonSerializer, JsonDeserializer {
   /**
    * Anything other than an FEvalOpaqueResponseMessageDO yields an empty JSON object.
    */
   public JsonElement serialize(Object message, Type type, JsonSerializationContext context){
       JsonObject jsonMap = new JsonObject();
       if(message instanceof FEvalOpaqueResponseMessageDO){
           FEvalOpaqueResponseMessageDO fevalResponse = (FEvalOpaqueResponseMessageDO)message;
           JsonElement response;
           // A null or empty results string, or text that fails to parse, is written as an empty
           // array [], so the results key is always present.
           if(!StringUtils.isEmpty(fevalResponse.getResults())) {
               JsonParser parser = new JsonParser();
               try{
                   response = parser.parse(fevalResponse.getResults());
               }catch (Exception e) {
                   response = new JsonArray();
               }
           } else {
               response = new JsonArray();
           }
           jsonMap.add("results", response);
           // isError is written unconditionally, while uuid and apiVersion appear only when
           // non-null.
           jsonMap.add("isError", new JsonPrimitive(fevalResponse.isError()));

           if(fevalResponse.getUuid() != null) {
             jsonMap.add("uuid", new JsonPrimitive(fevalResponse.getUuid()));
           }
           if(fevalResponse.getApiVersion() != null) {
             jsonMap.add("apiVersion", new JsonPrimitive(fevalResponse.getApiVersion()));
           }
           // The runtime class of the fault list is passed as the type, so getMessageFaults() must
           // not return null here.
           JsonElement elementFaults = context.serialize(fevalResponse.getMessageFaults(),
                                                         fevalResponse.getMessageFaults().getClass());
           jsonMap.add("messageFaults", elementFaults);
       }

       return (jsonMap);
   }

   /**
    * Fields absent from the JSON leave the message defaults untouched. Only the exact
    * FEvalOpaqueResponseMessageDO type is populated.
    */
   @Override
  public FEvalOpaqueResponseMessageDO deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject jsonMessage = jsonElement.getAsJsonObject();
    FEvalOpaqueResponseMessageDO message = new FEvalOpaqueResponseMessageDO();

    if (type == FEvalOpaqueResponseMessageDO.class) {
      if (jsonMessage.has("results")) {
          JsonElement intermediateElement = jsonMessage.get("results");
          // JSON null stores null results. Otherwise the value must be an array and is stored as
          // compact text, for example [ 1, 2 ] becomes "[1,2]".
          message.setResults( intermediateElement.isJsonNull() ? null : intermediateElement.getAsJsonArray().toString() );
      }

      if (jsonMessage.has("isError")) {
          message.setError(jsonMessage.get("isError").getAsBoolean());
      }

      if(jsonMessage.has("uuid")) {
          message.setUuid(jsonMessage.get("uuid").getAsString());
      }
      if(jsonMessage.has("apiVersion")) {
          message.setApiVersion(jsonMessage.get("apiVersion").getAsString());
      }

       // Runs after isError has been read, so faults can override an explicit false. For example,
       // isError false with one fault ends as true.
       if(jsonMessage.has("messageFaults") && !jsonMessage.get("messageFaults").isJsonNull()) {
          List<MessageFaultDO> faults = JsonConverterUtil.getMessageFaults(jsonMessage, context);
          message.setMessageFaults(faults);

          if(!message.isError() && !faults.isEmpty()) {
             message.setError(true);
          }
      }
    }
    return message;
  }
}
