package com.mathworks.matlabserver.jsonconverter.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mathworks.matlabserver.internalservices.cosg.CosgMessageDO;
import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to convert between internal message container and a map.
 */
public class ConvertUtils {
    public static final String UUID = "uuid";

    /**
     * Converts map to message container.
     *
     * @param map - map object to convert
     * @return - messages container after conversion
     */
    public static MessageContainerDO convertToMessageContainer(Map<String, MLSMessage[]> map) {
        // A null map yields an empty container, and null arrays inside the map are skipped.
        MessageContainerDO result = new MessageContainerDO();
        if (map != null) {
            Collection<MLSMessage[]> values = map.values();
            for (MLSMessage[] array : values) {
                if (array != null) {
                    // This is a fixed-size list backed by the array itself.
                    List list = Arrays.asList(array);
                    // The array's runtime component type is used, not the declared MLSMessage. An
                    // array created as, say, a subtype array files its messages under that
                    // subtype.
                    Class theClass = array.getClass().getComponentType();
                    result.addMessages(theClass, list);
                }
            }
        }
        return result;
    }

    /**
     * Converts a container to a map keyed by message type id.
     *
     * @param classLookupService - class lookup service to obtain specific class
     * @param messageContainer - message container to convert
     * @return - map objects that represent the message container
     */
    public static Map<String, MLSMessage[]> convertToMap(ClassLookupService classLookupService,
            MessageContainerDO messageContainer) {
        Map<String, MLSMessage[]> retval = new HashMap<>();
        Map<String, List<MLSMessage>> intermediate = new HashMap<>();
        // messageContainer must not be null. Null messages in it are skipped below.
        Collection<MLSMessage> messageCollection = messageContainer.getAllMessages();
        for (MLSMessage message : messageCollection) {
            if (message != null) {
                String id = classLookupService.getIdFromClass(message.getClass());
                // Cosg messages are grouped under their own type string instead of the class id,
                // so different Cosg types land under separate keys.
                if(message instanceof CosgMessageDO){
                	id = ((CosgMessageDO)message).getType();
                }
                List<MLSMessage> list = intermediate.get(id);
                if (list != null) {//array exists
                    list.add(message);//add this message
                } else {//array does not exists
                    list = new ArrayList<>();
                    list.add(message);
                    intermediate.put(id, list);
                }
            }
        }
        Set<String> set = intermediate.keySet();
        for (String key : set) {
            List<MLSMessage> list = intermediate.get(key);
            // The array is presized so toArray fills it in place. Every value is typed
            // MLSMessage[], whatever the concrete class of its messages.
            MLSMessage[] rawList = new MLSMessage[list.size()];
            rawList = list.toArray(rawList);
            retval.put(key, rawList);
        }
        return retval;
    }

    /**
     * Gets the uuid from the json for the injection point into the messages.
     *
     * @param jsonObject - object to parse
     * @return - String id within the uuid parameter in the sent json object
     */
    public static String getUuid(JsonObject jsonObject) {
        String uuid = null;
        // jsonObject must not be null. A missing key or a JSON null gives a null uuid.
        JsonElement element = jsonObject.get(UUID);
        if (element != null && !element.isJsonNull()) {
            // Throws when the value is a JSON object, because it cannot be read as a string.
            uuid = element.getAsString();
        }
        return uuid;
    }

    /**
     * Gets the properties object in the map format.
     *
     * @param jsonObject - object to parse
     * @param fieldName - name of the field
     * @return - Map object containing parameters within the name
     */
    public static Map<String, String> getProperties(JsonObject jsonObject, String fieldName) {
        Map<String, String> map = null;
        // A null object returns null, not an empty map.
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(fieldName);
            // Throws IllegalStateException when the field is not a JSON object. A missing field
            // skips this check, and Gson then yields a null map.
            if (element != null) {
                element.getAsJsonObject();
            }
            Gson gson = new Gson();
            // An anonymous TypeToken subclass captures the generic Map<String, String> type, which
            // a Class literal cannot express.
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            map = gson.fromJson(element, mapType);
        }
        return map;
    }
}
