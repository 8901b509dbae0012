package com.mathworks.matlabserver.editordataservice;

/**
 * Instantiates the EditorDataService.
 */
public class EditorDataServiceInitialize {

    private static EditorDataServiceImpl EDITOR_DATA_SERVICE = null;

    /**
     * Creates the EditorDataService if it has not been created yet.
     */
    public static void initialized() {
        // Only the first call creates the service; later calls keep that instance and do nothing.
        if (EDITOR_DATA_SERVICE == null) {
            EDITOR_DATA_SERVICE = new EditorDataServiceImpl();
        }
    }
}
