package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;

import java.lang.reflect.Type;

public class FileConverter implements JsonDeserializer, JsonSerializer {

    /**
     * Serialize the given {@link FileDO}.
     * @param o the object to convert to JSON
     * @param type the type of the object to convert
     * @param jsonSerializationContext the context in which the conversion is happening
     * @return the JSON representation of the provided value
     */
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
         JsonObject jsonObject = new JsonObject();
         // Any other source serializes to an empty object.
         if(o instanceof FileDO) {
             FileDO file = (FileDO)o;

             // Both fields go through the context, so any adapter registered for FileInfoDO
             // applies here.
             JsonElement elementContents = jsonSerializationContext.serialize(
                      file.getContent(),
                      String.class
              );
             jsonObject.add("content", elementContents);

             JsonElement elementFile = jsonSerializationContext.serialize(
                      file.getFileInfo(),
                      FileInfoDO.class
              );
             jsonObject.add("fileInfo", elementFile);
         }

         return jsonObject;
    }

    /**
     * Always builds a FileDO, whatever target type is requested.
     */
    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        FileDO file = new FileDO();
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        //deserialize the 'content' field.
        JsonElement element = jsonObject.get("content");
        // The "content" key must be present; if it is missing, element is null and the call throws
        // outside the catch. JSON null or object content is stored as an empty string.
        try {
            String content = element.getAsString();
            file.setContent(content);
        }catch(UnsupportedOperationException oe) {
            file.setContent("");
        }

        //deserialize the 'fileInfo' field.
        FileInfoDO fileInfo = (FileInfoDO)jsonDeserializationContext.deserialize(
                jsonObject.get("fileInfo"),
                FileInfoDO.class
        );
        file.setFileInfo(fileInfo);

        return file;
    }
}
