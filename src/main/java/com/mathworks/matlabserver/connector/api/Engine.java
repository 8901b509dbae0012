package com.mathworks.matlabserver.connector.api;

import com.mathworks.matlabserver.connector.util.ConfigReader;

/**
 * The engine that the connector shares over HTTP: whether it is shared, the key that a request must
 * carry in its "apikey" header, and the function that answers a request's JSON. Each is read
 * through ConfigReader under its name; by default the engine is not shared and no key matches.
 */
public final class Engine {

    private Engine() {
    }

    public static boolean shareHttpEngine() {
        return ConfigReader.getValueAsBool("ShareHttpEngine", false);
    }

    public static String getApiKey() {
        return ConfigReader.getValue("EngineApiKey", null);
    }

    /** The function called with the request's JSON text; it returns the response's JSON text. */
    public static String getEngineCommand() {
        return ConfigReader.getValue("EngineCommand", null);
    }
}
