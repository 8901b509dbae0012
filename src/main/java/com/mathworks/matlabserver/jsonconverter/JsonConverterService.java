package com.mathworks.matlabserver.jsonconverter;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Interface for the JsonConverterService.
 */
public interface JsonConverterService {

    /**
     * Converts message container to json message.
     *
     * @param containerDO - object containing both request and response
     * @return - json container with both request and response
     */
    String convertMessageToJson(MessageContainerDO containerDO);

    /**
     * Converts any POJO to json.
     *
     * @param pojo - object from POJO
     * @return - json container representing POJO
     */
    String convertToJson(Object pojo);

    /**
     * Converts request from a payload to JSON.
     *
     * @param jsonPayload - request as payload
     * @return - json representing payload request in json format
     */
    String convertRequestPayloadToJson(JsonRequestPayload jsonPayload);


    /**
     * Converts response from a payload to JSON.
     *
     * @param jsonPayload - response payload
     * @return - json representing payload response in json format
     */
    String convertResponsePayloadToJson(JsonResponsePayload jsonPayload);

    /**
     * Converts a json request to a java-based request.
     *
     * @param jsonString - request in json format
     * @return - json representing payload request
     */
    JsonRequestPayload convertJsonRequestToPayload(String jsonString);

    /**
     * Converts a json response to a java-based response.
     *
     * @param jsonString - response in json format
     * @return - json representing payload response
     */
    JsonResponsePayload convertJsonResponseToPayload(String jsonString);

    /**
     * Converts from json payload to the data object.
     *
     * @param json - input json payload
     * @return - parsed message container data object
     */
    MessageContainerDO convertFromJson(String json);
}
