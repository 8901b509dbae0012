/*
 * Reads the first line of the version.txt classpath resource as the version string. An empty
 * resource gives an empty string.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.io.InputStream;

public class Util {

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Util.class.getName());


    public static String getVersion() {
        String version = null;
        try {
            final InputStream in = Util.class.getClassLoader().getResourceAsStream("version.txt");
            // A missing resource makes the Scanner throw NullPointerException; the catch logs it
            // and the method returns null.
            final java.util.Scanner s = new java.util.Scanner(in).useDelimiter("\n");

            version = s.hasNext() ? s.next() : "";
            s.close();
            in.close();
        } catch (Exception ex) {
            logger.severe("Exception while getting the version: " + ex.getMessage());
        }

        return version;
    }
}
