/*
 * Converts an open-file request message to and from JSON, handing nearly all the work to the
 * shared JsonConverterUtil helpers. On serialization, the request's single FileInfoDO and the
 * message itself go to populateFromFileInfo, which fills and returns the JSON object. On
 * deserialization, uuid, apiVersion and a file info read from the "path" key are set on a new
 * request.
 */
package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

/**
 * Converter for {@link OpenFileRequestMessageDO} to from JSON
 */
public class OpenFileRequestConverter implements JsonSerializer<OpenFileRequestMessageDO>,
                                                 JsonDeserializer<OpenFileRequestMessageDO>
{
    @Override
    public JsonElement serialize(final OpenFileRequestMessageDO openFileRequestMessageDO,
                                 final Type fileType,
                                 final JsonSerializationContext jsonSerializationContext)
    {
        JsonObject jsonObject = new JsonObject();
        // The FileInfoDO is passed on as it comes; this method does no null check of its own.
        FileInfoDO fileInfo = openFileRequestMessageDO.getFileInfo();
        
        // The message is passed in as well as the file info, so the helper can also write
        // message-level fields into the same object.
        return JsonConverterUtil.populateFromFileInfo(fileInfo, jsonObject, jsonSerializationContext, openFileRequestMessageDO);
    }

    @Override
    public OpenFileRequestMessageDO deserialize(final JsonElement jsonElement,
                                                final Type fileType,
                                                final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {      
        // Each setter below receives whatever the helper returns, so a key missing from the JSON
        // leaves that field however the helper reports it.
        OpenFileRequestMessageDO openFileRequest = new OpenFileRequestMessageDO();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        openFileRequest.setUuid(JsonConverterUtil.getUuid(jsonDeserializationContext, jsonObject));
        openFileRequest.setApiVersion(JsonConverterUtil.getApiVersion(jsonDeserializationContext, jsonObject));
        // Reading from "path" is meant to match the key that populateFromFileInfo writes, so both
        // directions have to agree on it.
        openFileRequest.setFileInfo(JsonConverterUtil.getFileInfo(jsonObject, "path"));
        
        return openFileRequest;
    }

}
