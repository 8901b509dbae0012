package com.mathworks.matlabserver.jsonconverter;

/**
 * Describes the JSON messages the server understands.
 */
public interface JsonSchemaGenerator {

    /**
     * @return - JSON schema of every exposed message
     */
    String createJSONSchema();
}
