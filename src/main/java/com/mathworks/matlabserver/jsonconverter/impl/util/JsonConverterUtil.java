/*
 * Static helpers shared by the Gson converters: JSON tag names, serialize and deserialize wrappers
 * that swap missing or null values for an empty string, readers and writers for the uuid and
 * apiVersion tags, and extractors for file info and message faults. populateFromFileInfo combines
 * these to write path, version, uuid and apiVersion into one object, and the uuid and apiVersion
 * values come from the message passed as obj, not from the file info.
 */
package com.mathworks.matlabserver.jsonconverter.impl.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;

import java.util.ArrayList;
import java.util.List;

public class JsonConverterUtil
{
    /**
     * Used both to join a location to a name and to trim a trailing separator in
     * populateFromFileInfo.
     */
    public static final String SEPARATOR = "/";

    /**
     * Used as the empty-string fallback value rather than as a tag name.
     */
    public static final String JSON_TAG_EMPTY = "";
    public static final String JSON_TAG_MESSAGE_FAULTS = "messageFaults";
    public static final String JSON_TAG_FAULT = "fault";
    public static final String JSON_TAG_UUID = "uuid";

    public static final String JSON_TAG_PATH = "path";
    public static final String JSON_TAG_FOLDER = "folder";
    public static final String JSON_TAG_FOLDER_CONTENTS = "folderContents";
    public static final String JSON_TAG_FILE_INFO = "fileInfo";
    public static final String JSON_TAG_FILE_CREATED_UTC = "createdUtc";
    public static final String JSON_TAG_FILE_CREATED = "created";
    public static final String JSON_TAG_FILE_MODIFIED_UTC = "modifiedUtc";
    public static final String JSON_TAG_FILE_MODIFIED = "modified";
    public static final String JSON_TAG_FILE_CONTENT = "content";
    public static final String JSON_TAG_SOURCE_PATH = "srcPath";
    public static final String JSON_TAG_DESTINATION_PATH = "destPath";

    public static final String JSON_TAG_EVAL_RESULTS = "results";
    public static final String JSON_TAG_EVAL_ERROR = "isError";
    public static final String JSON_TAG_VERSION = "version";

    public static final String JSON_TAG_API_VERSION = "apiVersion";

    /*
     * Gets any field by getting JSON element and call
     * getAsString when the actual desired field is String.
     */
    public static <T> JsonElement getField(JsonSerializationContext context, T object)
    {
        // Serializes using the runtime class, so object must be non-null, since getClass is called
        // on it.
        return context.serialize(object, object.getClass());
    }

    /**
     * Both a null object and a value that serializes to JSON null fall back to a serialized empty
     * string, so the result is never JSON null and callers can call getAsString on it.
     */
    public static <T> JsonElement getEmptyJsonFieldifNull(JsonSerializationContext context,T object)
    {
        JsonElement elm = null;

        if (object != null)
        {
            elm = context.serialize(object, object.getClass());
        }

        return (elm != null && !elm.isJsonNull()) ? elm : JsonConverterUtil.getField(context, JsonConverterUtil.JSON_TAG_EMPTY);
    }

    public static <T> T getField(JsonDeserializationContext context, JsonElement object, Class<T> clazz)
    {
        return context.deserialize(object, clazz);
    }

    public static <T extends JsonElement, MessageType>  MessageType getEmptyFieldifNull(JsonDeserializationContext context,T object, Class<MessageType> clazz)
    {
        // Property not present at all
        if (object == null)
        {
            // An absent property is routed through a JsonNull, so it deserializes the same way as
            // a property explicitly set to null.
            return getField(context, new JsonNull(), clazz);
        }
        // Property is present, possibly as JSON NULL.
        else
        {
            return JsonConverterUtil.getField(context, object, clazz);
        }
    }

    public static JsonElement getUuid(JsonSerializationContext context, AbstractMessageDO message)
    {
        // A null message or a null uuid both end up as the JSON string "".
        return context.serialize((message != null) ? JsonConverterUtil.getEmptyJsonFieldifNull(context, message.getUuid()).getAsString()
                : JsonConverterUtil.JSON_TAG_EMPTY, String.class);
    }

    public static JsonElement getApiVersion(JsonSerializationContext context, AbstractMessageDO message)
    {
        return context.serialize((message != null) ? JsonConverterUtil.getEmptyJsonFieldifNull(context, message.getApiVersion()).getAsString()
                : JsonConverterUtil.JSON_TAG_EMPTY, String.class);
    }

    public static String getUuid(JsonDeserializationContext context, JsonObject jsonObject)
    {
        // Returns "" when the object is null or has no uuid key; a key present with a null value
        // is deserialized as given.
        return (jsonObject != null) && jsonObject.has(JsonConverterUtil.JSON_TAG_UUID)
               ? JsonConverterUtil.getEmptyFieldifNull(context, jsonObject.get(JsonConverterUtil.JSON_TAG_UUID), String.class) : JsonConverterUtil.JSON_TAG_EMPTY;
    }

    public static String getApiVersion(JsonDeserializationContext context, JsonObject jsonObject)
    {
        return (jsonObject != null) && jsonObject.has(JsonConverterUtil.JSON_TAG_API_VERSION)
                ? JsonConverterUtil.getEmptyFieldifNull(context, jsonObject.get(JsonConverterUtil.JSON_TAG_API_VERSION), String.class) : JsonConverterUtil.JSON_TAG_EMPTY;
    }

    /**
     * Returns null when the field is absent; otherwise the field's string value is used as the
     * path for a new FileInfoDO. jsonObject must be non-null.
     */
    public static FileInfoDO getFileInfo(JsonObject jsonObject, String fieldName)
    {
        FileInfoDO fileInfo = null;
        JsonElement element = jsonObject.has(fieldName) ? jsonObject.get(fieldName) : null;
        if(element != null)
        {
            String path = element.getAsString();
            fileInfo = new FileInfoDO(path);
        }

        return fileInfo;
    }

    /**
     * Never returns null: a missing or non-array messageFaults element yields an empty list, and
     * each array element is deserialized as a MessageFaultDO.
     */
    public static List<MessageFaultDO> getMessageFaults(JsonObject jsonObject,
                                                        JsonDeserializationContext context)
    {
        final JsonElement faultElement = jsonObject.get(JsonConverterUtil.JSON_TAG_MESSAGE_FAULTS);

        final List<MessageFaultDO> faults = new ArrayList<MessageFaultDO>();

        if( (faultElement != null) && (faultElement.isJsonArray()) )
        {
            for (JsonElement element : faultElement.getAsJsonArray())
            {
                faults.add(context.deserialize(element, MessageFaultDO.class));
            }
        }

        return faults;
    }

    public static <MessageType extends FileInfoDO> JsonElement populateFromFileInfo(MessageType message,
            JsonObject jsonObject, JsonSerializationContext context, AbstractMessageDO obj)
    {
        // Appends a separator to the location and collapses "//" to "/" before adding the name,
        // e.g. location "/a/" with name "b.m" gives "/a//", then "/a/", then "/a/b.m".
        final String path = (message != null) ? (message.getLocation() + JsonConverterUtil.SEPARATOR).replace(JsonConverterUtil.SEPARATOR + JsonConverterUtil.SEPARATOR, JsonConverterUtil.SEPARATOR)
                + message.getName() : JsonConverterUtil.JSON_TAG_EMPTY;
        // Version is "" when there is no message or no version.
        final String version = ((message != null) && (message.getVersion() != null))
                ? message.getVersion().getVersionNumber() : JsonConverterUtil.JSON_TAG_EMPTY;

        // The trailing separator is removed only when the path is longer than one separator, so an
        // empty name under "/a" gives "/a", while the root "/" stays "/".
        jsonObject.add(JsonConverterUtil.JSON_TAG_PATH,
                getField(context, (path.length() > JsonConverterUtil.SEPARATOR.length()) && path.endsWith(JsonConverterUtil.SEPARATOR)
                        ? path.substring(0, path.length() - JsonConverterUtil.SEPARATOR.length()) : path));
        jsonObject.add(JsonConverterUtil.JSON_TAG_VERSION, getField(context, version));
        jsonObject.add(JsonConverterUtil.JSON_TAG_UUID, getUuid(context, obj));
        jsonObject.add(JsonConverterUtil.JSON_TAG_API_VERSION, getApiVersion(context, obj));

        // Returns the same jsonObject it was given, now with the four fields added.
        return jsonObject;
    }

}
