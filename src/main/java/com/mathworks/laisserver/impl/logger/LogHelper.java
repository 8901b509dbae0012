package com.mathworks.laisserver.impl.logger;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.log4j.LogManager;
import org.eclipse.jetty.util.log.Log;

/**
 * This class provides a central place for disabling logging for 3rd-party loggers.
 *
 */
public class LogHelper {

    /**
     * Strong references to the configured loggers. java.util.logging holds loggers only weakly,
     * and a collected logger would come back without the OFF level.
     */
    private static final Map<String, Logger> javaLoggers = new HashMap<String, Logger>();
    private static final Map<String, org.apache.log4j.Logger> log4jLoggers = new HashMap<String, org.apache.log4j.Logger>();

    /**
     * Disable logging for Jetty, Cometd and the server packages.
     */
    public static void disableLogging() {
        // The same package prefixes serve both logging systems. Child loggers with no level of
        // their own inherit OFF from these java.util.logging parents.
        final String[] suppressList = {"com.mathworks.laisserver", "com.mathworks.messageservice", "com.mathworks.matlabserver", "org.eclipse.jetty", "org.cometd"};
        disableLogging(suppressList, suppressList);
    }

    /**
     * Disables logging of loggers provided.
     * @param javaLoggerSuppressList The loggers for Java Standard Logging to suppress.
     * @param log4jSuppressList      The loggers for Log4J to suppress.
     */
    private static void disableLogging(String[] javaLoggerSuppressList, String[] log4jSuppressList) {

        // Route Jetty logging through JettyLogger, whose Java logger is suppressed below.
        System.setProperty("org.eclipse.jetty.util.log.class", "com.mathworks.laisserver.impl.logger.JettyLogger");
        // Both the property and the instance are set, so Jetty uses JettyLogger whether or not its
        // Log has already picked a class.
        Log.setLog(new JettyLogger());

        // Suppress loggers for Java Standard Logging
        if (javaLoggerSuppressList != null) {
            for (String logName : javaLoggerSuppressList) {
                final Logger logger = Logger.getLogger(logName);
                if (logger != null) {
                    logger.setLevel(Level.OFF);
                    // getLogger returns the same named logger each time, so repeated calls
                    // overwrite the entry and the maps do not grow.
                    javaLoggers.put(logName, logger);
                }
            }
        }

        // Suppress loggers for Log4j
        if (log4jSuppressList != null) {
            // One appender instance is shared by every listed log4j logger.
            final NullAppender nullAppender = new NullAppender();
            for (String logName : log4jSuppressList) {
                org.apache.log4j.Logger logger = LogManager.getLogger(logName);
                if (logger != null) {
                    logger.addAppender(nullAppender);
                    logger.setAdditivity(false);
                    log4jLoggers.put(logName, logger);
                }
            }
        }
    }
}
