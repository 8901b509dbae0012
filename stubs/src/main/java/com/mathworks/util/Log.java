// Stand-in for the host desktop's log (com.mathworks.util.Log): hands on to java.util.logging.
package com.mathworks.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log {

    private static final Logger logger = Logger.getLogger(Log.class.getName());

    private Log() {
    }

    public static void log(String message) {
        logger.info(message);
    }

    public static void logException(Exception e) {
        logger.log(Level.WARNING, e.toString(), e);
    }
}
