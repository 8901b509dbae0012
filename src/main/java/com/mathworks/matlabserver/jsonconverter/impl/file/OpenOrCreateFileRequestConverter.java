/*
 * Converts an open-or-create-file request to and from JSON through the same JsonConverterUtil
 * steps as the open-file request converter. serialize gives the request's FileInfoDO and the
 * message to populateFromFileInfo, which builds the result. deserialize sets uuid, apiVersion and
 * a file info parsed from the "path" key on a new request.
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
import com.mathworks.matlabserver.internalservices.file.OpenOrCreateFileRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

public class OpenOrCreateFileRequestConverter implements JsonSerializer<OpenOrCreateFileRequestMessageDO>,
                                                         JsonDeserializer<OpenOrCreateFileRequestMessageDO>
{

    public JsonElement serialize(final OpenOrCreateFileRequestMessageDO openOrCreateFileRequestMessageDO,
                                 final Type fileType,
                                 final JsonSerializationContext jsonSerializationContext)
    {
        JsonObject jsonObject = new JsonObject();
        FileInfoDO fileInfo = openOrCreateFileRequestMessageDO.getFileInfo();
        
        // The helper receives the empty object created above and returns the populated element,
        // which becomes the JSON for the whole request.
        return JsonConverterUtil.populateFromFileInfo(fileInfo, jsonObject, jsonSerializationContext, openOrCreateFileRequestMessageDO);
    }

    public OpenOrCreateFileRequestMessageDO deserialize(final JsonElement jsonElement,
                                                final Type fileType,
                                                final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {      
        OpenOrCreateFileRequestMessageDO openOrCreateFileRequest = new OpenOrCreateFileRequestMessageDO();       
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        openOrCreateFileRequest.setUuid(JsonConverterUtil.getUuid(jsonDeserializationContext, jsonObject));
        openOrCreateFileRequest.setApiVersion(JsonConverterUtil.getApiVersion(jsonDeserializationContext, jsonObject));
        // The file info is read from the "path" key, the same key the open-file converter uses, so
        // both request types share one JSON layout for the file.
        openOrCreateFileRequest.setFileInfo(JsonConverterUtil.getFileInfo(jsonObject, "path"));
        
        return openOrCreateFileRequest;
    }

}
