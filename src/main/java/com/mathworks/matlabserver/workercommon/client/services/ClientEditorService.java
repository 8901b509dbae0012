package com.mathworks.matlabserver.workercommon.client.services;

/**
 * Interface used to support the Editor service.
 */
public interface ClientEditorService extends MessageContainerProvider {
    /**
     * Identifier string for this service; every implementation inherits the same value through the
     * interface.
     */
    String SERVICE_ID = "ClientEditorService";

    /**
     * Create or open the given file.
     *
     * @param targetFileName name of file to be opened
     */
    void createOrOpenFile(String targetFileName);

    /**
     * Open the given existing file for debugging.
     *
     * @param targetFileName name of file to be opened
     */
    void openFileForDebugging(String targetFileName);
}
