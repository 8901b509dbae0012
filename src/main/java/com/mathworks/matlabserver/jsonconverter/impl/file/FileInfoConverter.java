package com.mathworks.matlabserver.jsonconverter.impl.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilePermissionsDO;
import com.mathworks.fileserviceapi.FileVersionAttributesDO;
import com.mathworks.fileserviceapi.ShareAttributesDO;
import com.mathworks.matlabserver.jsonconverter.impl.util.JsonConverterUtil;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Converts a {@link FileInfoDO} to and from its JSON form: the full "path", "folder", "size", "type",
 * "createdUtc" and "modifiedUtc" in milliseconds, "version", and the file's permissions and share
 * attributes.
 */
public class FileInfoConverter implements JsonSerializer<FileInfoDO>, JsonDeserializer<FileInfoDO> {

    private static final String JSON_TAG_SIZE = "size";
    private static final String JSON_TAG_TYPE = "type";
    private static final String JSON_TAG_PERMISSIONS = "filePermissions";
    private static final String JSON_TAG_SHARE = "shareAttributes";

    @Override
    public JsonElement serialize(FileInfoDO fileInfo, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JsonConverterUtil.JSON_TAG_PATH, fileInfo.toString());
        jsonObject.addProperty(JsonConverterUtil.JSON_TAG_FOLDER, fileInfo.isDirectory());
        jsonObject.addProperty(JSON_TAG_SIZE, fileInfo.getSize());
        if (fileInfo.getType() != null) {
            jsonObject.addProperty(JSON_TAG_TYPE, fileInfo.getType());
        }
        if (fileInfo.getCreated() != null) {
            jsonObject.addProperty(JsonConverterUtil.JSON_TAG_FILE_CREATED_UTC, fileInfo.getCreated().getTime());
        }
        if (fileInfo.getModified() != null) {
            jsonObject.addProperty(JsonConverterUtil.JSON_TAG_FILE_MODIFIED_UTC, fileInfo.getModified().getTime());
        }
        if (fileInfo.getVersion() != null) {
            jsonObject.addProperty(JsonConverterUtil.JSON_TAG_VERSION, fileInfo.getVersion().getVersionNumber());
        }
        if (fileInfo.getFilePermissions() != null) {
            jsonObject.add(JSON_TAG_PERMISSIONS, context.serialize(fileInfo.getFilePermissions()));
        }
        if (fileInfo.getShareAttributes() != null) {
            jsonObject.add(JSON_TAG_SHARE, context.serialize(fileInfo.getShareAttributes()));
        }
        return jsonObject;
    }

    /**
     * Only "path" is needed; "folder" and the other keys are read when present.
     */
    @Override
    public FileInfoDO deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        FileInfoDO fileInfo = JsonConverterUtil.getFileInfo(jsonObject, JsonConverterUtil.JSON_TAG_PATH);
        if (fileInfo == null) {
            throw new JsonParseException("File info without a path: " + jsonObject);
        }
        if (jsonObject.has(JsonConverterUtil.JSON_TAG_FOLDER)) {
            fileInfo.setDirectory(jsonObject.get(JsonConverterUtil.JSON_TAG_FOLDER).getAsBoolean());
        }
        if (jsonObject.has(JSON_TAG_SIZE)) {
            fileInfo.setSize(jsonObject.get(JSON_TAG_SIZE).getAsLong());
        }
        if (jsonObject.has(JsonConverterUtil.JSON_TAG_FILE_CREATED_UTC)) {
            fileInfo.setCreated(new Date(jsonObject.get(JsonConverterUtil.JSON_TAG_FILE_CREATED_UTC).getAsLong()));
        }
        if (jsonObject.has(JsonConverterUtil.JSON_TAG_FILE_MODIFIED_UTC)) {
            fileInfo.setModified(new Date(jsonObject.get(JsonConverterUtil.JSON_TAG_FILE_MODIFIED_UTC).getAsLong()));
        }
        if (jsonObject.has(JSON_TAG_TYPE)) {
            fileInfo.setType(jsonObject.get(JSON_TAG_TYPE).getAsString());
        }
        if (jsonObject.has(JsonConverterUtil.JSON_TAG_VERSION)) {
            FileVersionAttributesDO version = new FileVersionAttributesDO();
            version.setVersionNumber(jsonObject.get(JsonConverterUtil.JSON_TAG_VERSION).getAsString());
            fileInfo.setVersion(version);
        }
        if (jsonObject.has(JSON_TAG_PERMISSIONS)) {
            fileInfo.setFilePermissions((FilePermissionsDO) context.deserialize(jsonObject.get(JSON_TAG_PERMISSIONS), FilePermissionsDO.class));
        }
        if (jsonObject.has(JSON_TAG_SHARE)) {
            fileInfo.setShareAttributes((ShareAttributesDO) context.deserialize(jsonObject.get(JSON_TAG_SHARE), ShareAttributesDO.class));
        }
        return fileInfo;
    }
}
