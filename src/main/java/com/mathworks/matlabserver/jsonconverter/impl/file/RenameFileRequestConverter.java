/*
 * Converts a rename request between its message object and JSON. Each of the two FileInfoDO
 * values, original and new, is flattened to a single "location/name" string. serialize then stores
 * those strings under "originalFileInfo" and "newFileInfo", together with uuid and apiVersion, all
 * built through JsonConverterUtil. deserialize reads the same four keys and uses
 * JsonConverterUtil.getFileInfo to turn each string key back into a FileInfoDO. The two methods
 * must therefore agree on the key names.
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
import com.mathworks.matlabserver.internalservices.file.RenameFileRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

/**
 * Converter for {@link RenameFileRequestMessageDO} to from JSON
 */
public class RenameFileRequestConverter implements JsonSerializer<RenameFileRequestMessageDO>,
                                                   JsonDeserializer<RenameFileRequestMessageDO>
{
    /**
     * Joins location and name when a file info is flattened into one path string.
     */
    private static final String SEPERATOR = "/";
    /**
     * Stands in for a missing file info, so the JSON key is still written with an empty string
     * value.
     */
    private static final String EMPTY = "";
    
    @Override
    public JsonElement serialize(final RenameFileRequestMessageDO renameFileRequestMessageDO,
                                  final Type fileType,
                                  final JsonSerializationContext jsonSerializationContext)
    {
        JsonObject jsonObject = new JsonObject();

        FileInfoDO originalFileInfo = renameFileRequestMessageDO.getOriginalFileInfo();
        FileInfoDO newFileInfo      = renameFileRequestMessageDO.getNewFileInfo();
        
        // For example, location "/work" with name "a.m" becomes "/work/a.m", and a null original
        // file info becomes EMPTY.
        String originalFileInfoString = (originalFileInfo != null)? originalFileInfo.getLocation() + SEPERATOR + originalFileInfo.getName(): EMPTY;
        String newFileInfoString      = (newFileInfo != null)? newFileInfo.getLocation() + SEPERATOR + newFileInfo.getName(): EMPTY;
        
        // All four values go through helpers that return JsonElements, so every key is added on
        // each call, even when its source was null.
        jsonObject.add("originalFileInfo", JsonConverterUtil.getField(jsonSerializationContext, originalFileInfoString));
        jsonObject.add("newFileInfo", JsonConverterUtil.getField(jsonSerializationContext, newFileInfoString));
        jsonObject.add("uuid", JsonConverterUtil.getUuid(jsonSerializationContext, renameFileRequestMessageDO));
        jsonObject.add("apiVersion", JsonConverterUtil.getApiVersion(jsonSerializationContext, renameFileRequestMessageDO));
        
        return jsonObject;
    }

    @Override
    public RenameFileRequestMessageDO deserialize(final JsonElement jsonElement,
                                                  final Type fileType,
                                                  final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        RenameFileRequestMessageDO renameFileRequest = new RenameFileRequestMessageDO();

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        renameFileRequest.setUuid(JsonConverterUtil.getUuid(jsonDeserializationContext, jsonObject));
        renameFileRequest.setApiVersion(JsonConverterUtil.getApiVersion(jsonDeserializationContext, jsonObject));
        
        // The same key names written by serialize are read here, and the helper rebuilds a
        // FileInfoDO from each flattened path.
        renameFileRequest.setOriginalFileInfo(JsonConverterUtil.getFileInfo(jsonObject, "originalFileInfo"));
        renameFileRequest.setNewFileInfo(JsonConverterUtil.getFileInfo(jsonObject, "newFileInfo"));
        
        return renameFileRequest;
    }

}
