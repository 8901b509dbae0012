package com.mathworks.laisserver.impl.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that a freshly started server answers HTTP on this machine's loopback address.
 */
public class StartupValidator {

    private static final int TIMEOUT_MS = 5000;

    /**
     * True when a GET of "/" on localhost at the port gets any HTTP status back.
     */
    public static boolean isSuccess(int port) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http", "localhost", port, "/").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
