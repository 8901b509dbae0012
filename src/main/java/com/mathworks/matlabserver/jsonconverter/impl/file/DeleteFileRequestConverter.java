/*
 * Gson adapter for delete-file requests that delegates the field work to JsonConverterUtil.
 * Serialization fills a new JSON object from the request's file info. Deserialization reads uuid,
 * apiVersion and the file identified by the path field.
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
import com.mathworks.matlabserver.internalservices.file.DeleteFileRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

public class DeleteFileRequestConverter  implements JsonSerializer<DeleteFileRequestMessageDO>, JsonDeserializer<DeleteFileRequestMessageDO>{

    /**
     * Returns whatever populateFromFileInfo returns for the fresh object, passing the request
     * itself along with its file info.
     */
    @Override
    public JsonElement serialize(DeleteFileRequestMessageDO deleteFileRequestMessageDO, Type type, 
            JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        FileInfoDO fileInfo = deleteFileRequestMessageDO.getFileInfo();
        return JsonConverterUtil.populateFromFileInfo(fileInfo, jsonObject, context, deleteFileRequestMessageDO);
    }

    /**
     * The path key names the JSON field that holds the file location. Unlike the feval converters,
     * no check on the requested type is made.
     */
    @Override
    public DeleteFileRequestMessageDO deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        
        DeleteFileRequestMessageDO request = new DeleteFileRequestMessageDO();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        request.setUuid( JsonConverterUtil.getUuid(context, jsonObject));
        request.setApiVersion( JsonConverterUtil.getApiVersion(context, jsonObject) );
        request.setFileInfo( JsonConverterUtil.getFileInfo(jsonObject, "path" ) );
        return request;
    }

}
