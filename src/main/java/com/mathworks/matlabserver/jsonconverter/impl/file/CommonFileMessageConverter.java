package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FileVersionAttributesDO;
import com.mathworks.matlabserver.internalservices.file.DisplayVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.SetActiveVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.GetShareInfoRequestMessageDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;

import org.apache.commons.lang.StringUtils;

/**
 * This is the converter used to convert incoming JSON representations of file version
 * and share info messages into the appropriate java representation.
 */
public class CommonFileMessageConverter implements JsonSerializer, JsonDeserializer {

    /**
     * Constructor
     */
    public CommonFileMessageConverter() {
    }
    
    /**
     * Deserialize the coming JSON to a java object and return it.
     * @param jsonElement the JSON to convert to a java representation
     * @param type the actual java object type that the JSON is being converted to 
     * @param jsonDeserializationContext the context within which the conversion is happening
     * @return the java object representation of the given JSON
     */
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        Object retval = null;
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        // The three version request types are filled the same way. An unknown target type returns
        // null.
        if(type == ListVersionRequestMessageDO.class) {
            ListVersionRequestMessageDO request = new ListVersionRequestMessageDO();
            request.setUuid(getUuid(jsonObject));
            request.setApiVersion(getApiVersion(jsonObject));
            request.setFileInfo(getFileInfo(jsonObject));
            // addVersionInfo dereferences the file info, so these requests need a "path" key.
            // Without it this step throws.
            request.setFileInfo(addVersionInfo(jsonObject, request.getFileInfo()));
            retval = request;
        } else if(type == DisplayVersionRequestMessageDO.class) {
            DisplayVersionRequestMessageDO request = new DisplayVersionRequestMessageDO();
            request.setUuid(getUuid(jsonObject));
            request.setApiVersion(getApiVersion(jsonObject));
            request.setFileInfo(getFileInfo(jsonObject));
            request.setFileInfo(addVersionInfo(jsonObject, request.getFileInfo()));
            retval = request;
        } else if(type == SetActiveVersionRequestMessageDO.class) {
            SetActiveVersionRequestMessageDO request = new SetActiveVersionRequestMessageDO();
            request.setUuid(getUuid(jsonObject));
            request.setApiVersion(getApiVersion(jsonObject));
            request.setFileInfo(getFileInfo(jsonObject));
            request.setFileInfo(addVersionInfo(jsonObject, request.getFileInfo()));
            retval = request;
        }else if(type == GetShareInfoRequestMessageDO.class){
            GetShareInfoRequestMessageDO request = new GetShareInfoRequestMessageDO();
            request.setUuid(getUuid(jsonObject));
            request.setApiVersion(getApiVersion(jsonObject));
            request.setFiles(getFileInfoArray(jsonObject));
            retval = request;
        }
        
        return retval;
    }


    /**
     * This method obtains the uuid attribute contained within the provided JSON.
     * @param jsonObject the JSON object to get the field from
     * @return the uuid attribute contained within the provided JSON
     */
    String getUuid(JsonObject jsonObject) {
        // Only an absent key yields null. An explicit JSON null makes getAsString throw.
        String uuid = null;
        JsonElement element = jsonObject.get("uuid");
        if (element != null) {
            uuid = element.getAsString();
        }
        return uuid;
    }

    /**
     * This method obtains the apiVersion attribute contained within the provided JSON.
     * @param jsonObject the JSON object to get the field from
     * @return the apiVersion attribute contained within the provided JSON
     */
    String getApiVersion(JsonObject jsonObject) {
        String apiVersionStr = null;
        JsonElement element = jsonObject.get("apiVersion");
        if (element != null) {
            apiVersionStr  = element.getAsString();
        }
        return apiVersionStr;
    }
    
    /**
     * This method obtains the fileInfo attribute contained within the provided JSON.
     * @param jsonObject the JSON object to get the field from
     * @return the fileInfo object contained within the provided JSON
     */
    FileInfoDO getFileInfo(JsonObject jsonObject) {
        FileInfoDO fileInfo = null;
        String path;
        JsonElement element = jsonObject.get("path");
        if (element != null) {
            path = element.getAsString();
            fileInfo = new FileInfoDO(path);
        }
        return fileInfo;
    }
    
    /**
     * Always overwrites the version: with no "version" key it is set to null. A numeric version is
     * kept in string form, e.g. 2 becomes "2".
     */
    FileInfoDO addVersionInfo(JsonObject jsonObject, FileInfoDO fileInfo) {
        String version = null;
        FileVersionAttributesDO fileVersion = null;
        JsonElement element = jsonObject.get("version");
        if(element != null) {
            version = element.getAsString();
            fileVersion = new FileVersionAttributesDO();
            fileVersion.setVersionNumber(version);
        }
        fileInfo.setVersion(fileVersion);
        return fileInfo;
    }
    
    /**
     * Returns null, not an empty array, when "paths" is absent. Every element must be a JSON
     * primitive. For ["a.m","b.m"] it returns two FileInfoDO built from those paths.
     */
    FileInfoDO[] getFileInfoArray(JsonObject jsonObject){
        FileInfoDO[] fileInfoArray = null;
        FileInfoDO fileInfoElement;
        String path;
        int index = 0;
        JsonElement element = jsonObject.get("paths");
        if (element != null) {
            int size = element.getAsJsonArray().size();           
            fileInfoArray = new FileInfoDO[size];
            // The loop variable only sets how many times the loop runs. Each slot is filled
            // through index.
            for(FileInfoDO currFile : (fileInfoArray)) {
                path = element.getAsJsonArray().get(index).getAsString();
                fileInfoElement = new FileInfoDO(path);
                currFile = fileInfoElement;
                fileInfoArray[index] = currFile;
                index++;
            }
        }
        return fileInfoArray;
    }

    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = null;
        // Covers the same four request types. Any other source returns null rather than an empty
        // object.
        if (src instanceof GetShareInfoRequestMessageDO) {
            jsonObject = new JsonObject();
            JsonArray pathsElement = new JsonArray();
            GetShareInfoRequestMessageDO message = (GetShareInfoRequestMessageDO)src;
            FileInfoDO[] files = message.getFiles();
            // A null file list is written as an empty "paths" array.
            if (files != null) {
                for (FileInfoDO file : files) {
                    JsonElement path = new JsonPrimitive(getFilePath(file));
                    pathsElement.add(path);
                }
            }
            jsonObject.add("paths", pathsElement);

            // A null or empty uuid is written as "", so the key is always present. apiVersion
            // below follows the same rule.
            String uuid = StringUtils.isNotEmpty(message.getUuid()) ? message.getUuid() : "";
            JsonElement uuidElement = new JsonPrimitive(uuid);
            jsonObject.add("uuid", uuidElement);

            String apiVersion = StringUtils.isNotEmpty(message.getApiVersion()) ? message.getApiVersion() : "";
            JsonElement apiVersionElement = new JsonPrimitive(apiVersion);
            jsonObject.add("apiVersion", apiVersionElement);
            
        } else if (src instanceof DisplayVersionRequestMessageDO) {
            jsonObject = new JsonObject();
            
            DisplayVersionRequestMessageDO message = (DisplayVersionRequestMessageDO) src;
            // The three version requests share one field layout, built by JsonConverterUtil from
            // the file info and the message.
            JsonConverterUtil.populateFromFileInfo(message.getFileInfo(), jsonObject, context, message );
        } else if (src instanceof ListVersionRequestMessageDO) {
            jsonObject = new JsonObject();

            ListVersionRequestMessageDO message = (ListVersionRequestMessageDO) src;
            JsonConverterUtil.populateFromFileInfo(message.getFileInfo(), jsonObject, context, message );
        } else if (src instanceof SetActiveVersionRequestMessageDO) {
            jsonObject = new JsonObject();

            SetActiveVersionRequestMessageDO message = (SetActiveVersionRequestMessageDO) src;
            JsonConverterUtil.populateFromFileInfo(message.getFileInfo(), jsonObject, context, message );
        }
        return jsonObject;
    }

    /**
     * Location and name are joined with no separator added, so the location must end with one:
     * "/work/" and "a.m" give "/work/a.m".
     */
    private static String getFilePath(FileInfoDO file) {
        return file.getLocation() + file.getName();
    }
}
