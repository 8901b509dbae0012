package com.mathworks.matlabserver.editorsync;

/**
 * This class provides a bootstrap to invoke the editor data sync service.
 *
 */
public class EditorDataBootstrap {

    private static EditorDataClient instance = null;
    
    /**
     * This is the bootstrap method to load editor synchronization.
     */
    public static void initialized(){
        // Only the first call creates the client; later calls reuse it.
        if(instance == null){
            instance = new EditorDataClient();
        }
    }
    
}
