/*
 * Gson deserializer that builds a MessageFaultDO from a JSON object. The message text is read
 * first to create the fault, and then the optional faultCode and faultConditions are added.
 */
package com.mathworks.matlabserver.jsonconverter.impl.fault;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;
import java.util.List;

public class MessageFaultConverter implements JsonDeserializer<MessageFaultDO> {

    /**
     * A Java null or JSON null element gives a blank MessageFaultDO rather than null. Any other
     * element must be a JSON object.
     */
    @Override
    public MessageFaultDO deserialize(JsonElement element,
                                      Type type,
                                      JsonDeserializationContext context)
            throws JsonParseException {
        MessageFaultDO fault = null;

        if (element != null && !element.isJsonNull()) {
            JsonObject jsonObject = element.getAsJsonObject();
            fault = populateFaultDO(context, jsonObject);
        }

        // Also covers a null result from populateFaultDO, so callers never receive null.
        return (fault == null ? new MessageFaultDO() : fault);
    }

    private MessageFaultDO populateFaultDO(JsonDeserializationContext context,
                                           JsonObject jsonObject) {
        // The message field is read first because the fault instance is created from it, before
        // the optional fields are set.
        MessageFaultDO fault = FaultUtils.create(JsonConverterUtil.getField(context, jsonObject.get("message"), String.class));

        if (jsonObject.has("faultCode")) {
            fault.setFaultCode(JsonConverterUtil.getField(context, jsonObject.get("faultCode"), String.class));
        }

        if (jsonObject.has("faultConditions")) {
            // The anonymous TypeToken subclass captures the generic List<FaultCondition> type, so
            // the context deserializes the elements as FaultCondition instead of generic maps.
            Type faultConditionsType = new TypeToken<List<FaultCondition>>(){}.getType();
            fault.setFaultConditions(context.<List<FaultCondition>>deserialize(jsonObject.get("faultConditions"), //NOSONAR
                                                                               faultConditionsType));
        }

        return fault;
    }
}
