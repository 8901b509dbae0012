package com.mathworks.matlabserver.jsonconverter.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.DeleteFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.DisplayVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenOrCreateFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.RenameFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.SetActiveVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.GetShareInfoRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingColorMapResponseMessageDO;
import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.jsonconverter.JsonConverterService;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.jsonconverter.impl.eval.FEvalRequestConverter;
import com.mathworks.matlabserver.jsonconverter.impl.fault.MessageFaultConverter;
import com.mathworks.matlabserver.jsonconverter.impl.figure.FigureSaveConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.CommonFileMessageConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.DeleteFileRequestConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileInfoConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.MoveMultipleFilesResponseConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.OpenFileRequestConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.OpenFileResponseConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.OpenOrCreateFileRequestConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.RenameFileRequestConverter;
import com.mathworks.matlabserver.jsonconverter.impl.syntaxhighlighting.SyntaxHighlightingColorMapConverter;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts messages to and from JSON with Gson. Messages travel as
 * {"uuid":..,"computeToken":{..},"messages":{"&lt;type id&gt;":[{..}, ..]}}; a response carries "fault"
 * instead of "computeToken". Only exposed classes are converted (CustomExclusionStrategy).
 */
public class JsonConverterServiceImpl implements JsonConverterService {

    private final ClassLookupService classLookupService;
    private final Gson gson;

    public JsonConverterServiceImpl(ClassLookupService classLookupService) {
        this.classLookupService = classLookupService;
        gson = new GsonBuilder()
                .setExclusionStrategies(new CustomExclusionStrategy())
                .registerTypeAdapter(MessageContainerDO.class, new MessageContainerConverter())
                .registerTypeAdapter(MessageFaultDO.class, new MessageFaultConverter())
                .registerTypeAdapter(FileDO.class, new FileConverter())
                .registerTypeAdapter(FileInfoDO.class, new FileInfoConverter())
                .registerTypeAdapter(FEvalOpaqueRequestMessageDO.class, new FEvalRequestConverter())
                .registerTypeAdapter(FigureSaveRequestMessageDO.class, new FigureSaveConverter())
                .registerTypeAdapter(MoveMultipleFilesResponseMessageDO.class, new MoveMultipleFilesResponseConverter())
                .registerTypeAdapter(OpenFileRequestMessageDO.class, new OpenFileRequestConverter())
                .registerTypeAdapter(OpenFileResponseMessageDO.class, new OpenFileResponseConverter())
                .registerTypeAdapter(OpenOrCreateFileRequestMessageDO.class, new OpenOrCreateFileRequestConverter())
                .registerTypeAdapter(DeleteFileRequestMessageDO.class, new DeleteFileRequestConverter())
                .registerTypeAdapter(RenameFileRequestMessageDO.class, new RenameFileRequestConverter())
                .registerTypeAdapter(ListVersionRequestMessageDO.class, new CommonFileMessageConverter())
                .registerTypeAdapter(DisplayVersionRequestMessageDO.class, new CommonFileMessageConverter())
                .registerTypeAdapter(SetActiveVersionRequestMessageDO.class, new CommonFileMessageConverter())
                .registerTypeAdapter(GetShareInfoRequestMessageDO.class, new CommonFileMessageConverter())
                .registerTypeAdapter(SyntaxHighlightingColorMapResponseMessageDO.class, new SyntaxHighlightingColorMapConverter())
                .create();
    }

    @Override
    public String convertMessageToJson(MessageContainerDO containerDO) {
        return gson.toJson(containerDO, MessageContainerDO.class);
    }

    @Override
    public String convertToJson(Object pojo) {
        return gson.toJson(pojo);
    }

    @Override
    public String convertRequestPayloadToJson(JsonRequestPayload jsonPayload) {
        return gson.toJson(jsonPayload, JsonRequestPayload.class);
    }

    @Override
    public String convertResponsePayloadToJson(JsonResponsePayload jsonPayload) {
        return gson.toJson(jsonPayload, JsonResponsePayload.class);
    }

    @Override
    public JsonRequestPayload convertJsonRequestToPayload(String jsonString) {
        return gson.fromJson(jsonString, JsonRequestPayload.class);
    }

    @Override
    public JsonResponsePayload convertJsonResponseToPayload(String jsonString) {
        return gson.fromJson(jsonString, JsonResponsePayload.class);
    }

    @Override
    public MessageContainerDO convertFromJson(String json) {
        return gson.fromJson(json, MessageContainerDO.class);
    }

    /**
     * Writes a container as an object of message arrays keyed by type id, and reads it back.
     */
    private class MessageContainerConverter implements JsonSerializer<MessageContainerDO>, JsonDeserializer<MessageContainerDO> {

        @Override
        public JsonElement serialize(MessageContainerDO container, Type type, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, MLSMessage[]> entry : ConvertUtils.convertToMap(classLookupService, container).entrySet()) {
                JsonArray array = new JsonArray();
                for (MLSMessage message : entry.getValue()) {
                    array.add(context.serialize(message, message.getClass()));
                }
                result.add(entry.getKey(), array);
            }
            return result;
        }

        @Override
        public MessageContainerDO deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            Map<String, MLSMessage[]> map = new LinkedHashMap<String, MLSMessage[]>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Class messageClass = classLookupService.getClassFromId(entry.getKey());
                if (messageClass == null) {
                    throw new JsonParseException("Unknown message type: " + entry.getKey());
                }
                JsonArray array = entry.getValue().getAsJsonArray();
                MLSMessage[] messages = (MLSMessage[]) Array.newInstance(messageClass, array.size());
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = context.deserialize(array.get(i), messageClass);
                }
                map.put(entry.getKey(), messages);
            }
            return ConvertUtils.convertToMessageContainer(map);
        }
    }
}
