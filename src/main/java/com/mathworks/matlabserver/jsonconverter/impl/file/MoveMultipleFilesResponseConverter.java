/*
 * Converts a move-multiple-files response message to and from a Gson JSON object. serialize writes
 * only the first entry of the destination and source FileInfoDO arrays, under "fileInfo" and
 * "srcPath". It adds fault, uuid and apiVersion only when they are non-null, and always adds
 * messageFaults. deserialize reads back the two file entries, uuid and apiVersion, but only when
 * the requested type is exactly this message class. It wraps each file entry in a one-element
 * array and fills in a missing name from the location. Fault and messageFaults are written but
 * never read back.
 */
package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesResponseMessageDO;

import java.lang.reflect.Type;
import java.util.logging.Logger;

/**
 * Converter for {@link MoveMultipleFilesResponseMessageDO} to from JSON
 */
public class MoveMultipleFilesResponseConverter
        implements JsonDeserializer<MoveMultipleFilesResponseMessageDO>,
        JsonSerializer<MoveMultipleFilesResponseMessageDO>
{
    private static final Logger logger = Logger.getLogger(MoveMultipleFilesResponseConverter.class.getName());

    public JsonElement serialize(MoveMultipleFilesResponseMessageDO responseMessage, Type type, JsonSerializationContext jsonSerializationContext)
    {
        JsonObject jsonObject = new JsonObject();
        MoveMultipleFilesResponseMessageDO response = responseMessage;

        FileInfoDO[] fileInfoArray = response.getFileInfoArray();
        // A null or empty array leaves the "fileInfo" key out entirely, and any entries after
        // index 0 are dropped.
        if(fileInfoArray != null && fileInfoArray.length > 0){
            JsonElement element = jsonSerializationContext.serialize(fileInfoArray[0], FileInfoDO.class);
            jsonObject.add("fileInfo", element);
        }

        FileInfoDO[] srcFileInfoArray = response.getSrcFileInfoArray();
        if(srcFileInfoArray != null && srcFileInfoArray.length > 0){
            JsonElement element = jsonSerializationContext.serialize(srcFileInfoArray[0], FileInfoDO.class);
            // The source file's whole FileInfoDO object goes under the key "srcPath", which
            // deserialize reads back under the same name.
            jsonObject.add("srcPath", element);
        }

        if(response.getFault() != null){
            jsonObject.add("fault", jsonSerializationContext.serialize(response.getFault()));
        }
        if(response.getUuid() != null){
            jsonObject.add("uuid", new JsonPrimitive(response.getUuid()));
        }
        if(response.getApiVersion() != null){
            jsonObject.add("apiVersion", new JsonPrimitive(response.getApiVersion()));
        }
        
        // Serializing with the runtime class, not the declared type, lets Gson include the fields
        // of whatever concrete collection or subtype the message holds.
        JsonElement elementFaults = jsonSerializationContext.serialize(response.getMessageFaults(), response.getMessageFaults().getClass());
        jsonObject.add("messageFaults", elementFaults);

        return jsonObject;
    }

    public MoveMultipleFilesResponseMessageDO deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        MoveMultipleFilesResponseMessageDO response = new MoveMultipleFilesResponseMessageDO();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // For any other requested type, including a subclass, the method returns a fresh response
        // with every field unset.
        if (type == MoveMultipleFilesResponseMessageDO.class){
            JsonElement destElement = jsonObject.get("fileInfo");
            if(destElement != null){
                // The single-element array mirrors serialize, which writes only the first entry,
                // so a round trip keeps just that one file.
                final FileInfoDO[] fileInfoArr = new FileInfoDO[1];
                final FileInfoDO fileInfo = jsonDeserializationContext.deserialize(destElement, FileInfoDO.class);
                // This runs before the entry is stored because the incoming JSON may carry only a
                // location with an empty or absent name.
                splitNameFromPath(fileInfo);
                fileInfoArr[0] = fileInfo;
                response.setFileInfoArray(fileInfoArr);
            }

            JsonElement srcElement = jsonObject.get("srcPath");
            if(srcElement != null){
                final FileInfoDO[] srcFileArr = new FileInfoDO[1];
                final FileInfoDO srcFile = jsonDeserializationContext.deserialize(srcElement, FileInfoDO.class);
                splitNameFromPath(srcFile);
                srcFileArr[0] = srcFile;
                response.setSrcFileInfoArray(srcFileArr);
            }

            response.setUuid(getUuid(jsonObject));
            response.setApiVersion(getApiVersion(jsonObject));
        }
        return response;
    }

    private String getUuid(JsonObject jsonObject)
    {
        String retval = null;

        // Returns null when the key is absent; getAsJsonPrimitive throws a ClassCastException if
        // the value is an object or array.
        JsonElement element = jsonObject.getAsJsonPrimitive("uuid");
        if(element != null){
            retval = element.getAsString();
        }
        return retval;
    }

    private String getApiVersion(JsonObject jsonObject)
    {
        String retval = null;

        JsonElement element = jsonObject.getAsJsonPrimitive("apiVersion");
        if(element != null){
            retval = element.getAsString();
        }
        return retval;
    }

    /**
     * Only when the name is null or empty, this builds a FileInfoDO from the stored location alone
     * and copies that object's name and location back, updating the argument in place.
     */
    private void splitNameFromPath(FileInfoDO fileInfo){
        if (fileInfo.getName() == null || fileInfo.getName().isEmpty()) {
            FileInfoDO standardFileInfo = new FileInfoDO(fileInfo.getLocation());
            fileInfo.setName(standardFileInfo.getName());
            fileInfo.setLocation(standardFileInfo.getLocation());
        }
    }
}
