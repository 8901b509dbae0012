/*
 * Sets up logging for the embedded Jetty server. configureLogging loads java.util.logging settings
 * from the log.properties classpath resource, then routes Jetty's own logging to JettyLogger, both
 * through a system property and through Log.setLog. disableLogging silences named
 * java.util.logging and log4j loggers and records them by name in static maps.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver.logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import com.mathworks.laisserver.impl.logger.JettyLogger;

import org.apache.log4j.varia.NullAppender;
import org.eclipse.jetty.util.log.Log;

/**
 * Logging related initialization in Embedded Web Server.
 */
public class EmbeddedLogManager {

    private static final Logger logger = Logger.getLogger(EmbeddedLogManager.class.getName());
    private static String propertiesFileName = "log.properties";

    /**
     * java.util.logging keeps loggers only weakly reachable, so holding them here stops a disabled
     * logger from being collected and later returned fresh by getLogger without its OFF level.
     */
    private static final Map disabledJavaLoggers = new HashMap();
    private static final Map disabledLog4jLoggers = new HashMap();

    /**
     * Changing default Jetty logger with custom written logger.
     * 
     */
    public static void configureLogging() {
        try {
            // An IOException from reading or closing the stream is only logged, so the Jetty
            // override below still runs.
            try (InputStream configFile = EmbeddedLogManager.class.getClassLoader().getResourceAsStream(propertiesFileName)) {
                LogManager.getLogManager().readConfiguration(configFile);
            }
        } catch (IOException e) {
            logger.severe("Exception while setting up the logger: " + e.getMessage());
        }

        logger.info("Overriding the Jetty logger");

        String JETTY_LOGGER_CLASS_PROPERTY = "org.eclipse.jetty.util.log.class";
        String JETTY_LOGGER_CLASS = "com.mathworks.laisserver.impl.logger.JettyLogger";

        // The property names the logger class for Jetty's own lookup, while Log.setLog below
        // installs an instance directly. The two info lines record which class loader loaded each
        // class.
        System.setProperty(JETTY_LOGGER_CLASS_PROPERTY, JETTY_LOGGER_CLASS);

        logger.info("ClassLoader for EmbeddedLogManager = " + EmbeddedLogManager.class.getClassLoader().getClass().getCanonicalName());
        logger.info("ClassLoader for Jetty Log = " + Log.class.getClassLoader().getClass().getCanonicalName());

        Log.setLog(new JettyLogger()); 
    }

    /**
     * Disable logging for all the loggers specified by the input,
     * both Java loggers and log4j loggers, looked up by name.
     */
    public static void disableLogging(String[] javaLoggerNames, String[] log4jLoggerNames) {

        if (javaLoggerNames != null) {
            for (String javaLoggerName : javaLoggerNames) {
                Logger javaLogger = java.util.logging.Logger.getLogger(javaLoggerName);
                // getLogger creates a missing logger, so even names no code has used yet are
                // disabled. A repeated name just overwrites its map entry.
                if (javaLogger != null) {
                    javaLogger.setLevel(Level.OFF);
                    disabledJavaLoggers.put(javaLoggerName, javaLogger);
                }
            }
        }

        if (log4jLoggerNames != null) {
            // One NullAppender is shared by all loggers in this call. It is added alongside the
            // OFF level, and existing appenders stay attached.
            NullAppender nullAppender = new NullAppender();
            for (String log4jLoggerName : log4jLoggerNames) {
                org.apache.log4j.Logger log4jLogger = org.apache.log4j.LogManager.getLogger(log4jLoggerName);
                if (log4jLogger != null) {
                    log4jLogger.setLevel(org.apache.log4j.Level.OFF);
                    log4jLogger.addAppender(nullAppender);
                    disabledLog4jLoggers.put(log4jLoggerName, log4jLogger);
                }
            }
        }
    }
}
