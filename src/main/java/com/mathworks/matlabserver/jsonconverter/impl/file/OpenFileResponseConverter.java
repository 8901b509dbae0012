/*
 * Turns JSON into an open-file response message; there is no serializer, so this type is only
 * read. The nested "file" object goes to a new FileConverter rather than to the Gson context.
 * uuid, apiVersion and messageFaults are then read through JsonConverterUtil.
 */
package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

/**
 * Converter for {@link OpenFileResponseMessageDO} to from JSON
 */
public class OpenFileResponseConverter implements JsonDeserializer<OpenFileResponseMessageDO>
{
    @Override
    public OpenFileResponseMessageDO deserialize(final JsonElement jsonElement,
                                                 final Type openFileResponseMessageDOType,
                                                 final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {

        OpenFileResponseMessageDO openFileResponse = new OpenFileResponseMessageDO();

        final JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Skips both an absent key and an explicit JSON null, so the response's file stays unset
        // in either case instead of reaching FileConverter.
        if (jsonObject.has("file") && !jsonObject.get("file").isJsonNull()) {
            FileConverter fileConverter = new FileConverter();
            // The converter is called directly with FileDO.class as the target type, and its
            // result is cast to FileDO.
            FileDO file                 = (FileDO) fileConverter.deserialize(jsonObject.get("file"), FileDO.class, jsonDeserializationContext);
            openFileResponse.setFile(file);
        }

        openFileResponse.setUuid(JsonConverterUtil.getUuid(jsonDeserializationContext, jsonObject));
        openFileResponse.setApiVersion(JsonConverterUtil.getApiVersion(jsonDeserializationContext, jsonObject));
        // Unlike the move-files converter, this response reads message faults back from the JSON.
        openFileResponse.setMessageFaults(JsonConverterUtil.getMessageFaults(jsonObject, jsonDeserializationContext));
        return openFileResponse;
    }
}
