// Stand-in for the host desktop's service that keeps the editor's data in step with the interpreter.
package com.mathworks.services.editordataservice;

/**
 * The plain host has no editor data to load, so initialization has nothing to do.
 */
public class EditorDataServiceManager {

    private static final EditorDataServiceManager instance = new EditorDataServiceManager();

    public static EditorDataServiceManager getInstance() {
        return instance;
    }

    public void initialize() {
    }
}
