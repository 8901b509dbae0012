package com.mathworks.matlabserver.jsonconverter.impl.figure;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;

import java.lang.reflect.Type;

/**
 * This is the converter used to convert incoming JSON representations of figure save
 * messages into the appropriate java representation.
 */
public class FigureSaveConverter implements JsonDeserializer {

    /**
     * Constructor
     */
    public FigureSaveConverter() {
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
        // Each field is read on its own, and any of them may end up null.
        Object retval = null;
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        
        // Any other target type returns null.
        if( type == FigureSaveRequestMessageDO.class) {
            FigureSaveRequestMessageDO request = new FigureSaveRequestMessageDO();
            request.setFileInfoDO(getFileInfo(jsonObject));
            request.setFigureID(getFigureId(jsonObject));
            request.setUuid(getUuid(jsonObject));
            retval = request;
        }
        return retval;
    }


    /**
     * This method obtains the uuid attribute contained within the provided JSON.
     * @param jsonObject the JSON object to get the field from
     * @return the uuid attribute contained within the provided JSON
     */
    private String getUuid(JsonObject jsonObject) {
        String retval = null;

        JsonElement element = jsonObject.get("uuid");
        // Only an absent key yields null. An explicit JSON null makes getAsString throw, and the
        // same holds for the figure id and path.
        if (element != null) {
            retval = element.getAsString();
        }

        return retval;
    }
    
    /**
     * Reads the lowercase "figureid" key. A numeric id comes back in string form, e.g. 3 becomes
     * "3".
     */
    private String getFigureId(JsonObject jsonObject) {
        String retval = null;

        JsonElement element = jsonObject.get("figureid");
        if (element != null) {
            retval = element.getAsString();
        }

        return retval;        
    }
    
    /**
     * This method obtains the fileInfoDO attribute contained within the provided JSON.
     * @param jsonObject the JSON object to get the field from
     * @return the fileInfo object contained within the provided JSON
     */
    private FileInfoDO getFileInfo(JsonObject jsonObject) {
        // Without a "path" key the request carries no file info.
        FileInfoDO fileInfo = null;
        String path;
        JsonElement element = jsonObject.get("path");
        if (element != null) {
            path = element.getAsString();
            if( path != null ) {
                fileInfo = new FileInfoDO(path);
            }
        }
        return fileInfo;
    }
    
}
