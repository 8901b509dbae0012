package com.mathworks.matlabserver.editordataservice;

import com.mathworks.matlabserver.editorsync.EditorDataClient;

/**
 * Instantiates the EditorDataService.
 */
public class EditorDataServiceInitialize {

    private static EditorDataClient EDITOR_DATA_SERVICE = null;

    /**
     * Creates the EditorDataService if it has not been created yet.
     */
    public static void initialized() {
        // Only the first call creates the service; later calls keep that instance and do nothing.
        if (EDITOR_DATA_SERVICE == null) {
            EDITOR_DATA_SERVICE = new EditorDataClient();
        }
    }
}
