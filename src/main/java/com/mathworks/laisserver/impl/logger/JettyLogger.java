/*
 * Adapts Jetty's Logger interface onto a single java.util.logging logger. Debug calls map to FINE,
 * info to INFO and warn to WARNING. Message arguments are dropped because formatWithArray returns
 * the message unchanged. getLogger hands back this same instance for every id, so all Jetty
 * components share one logger, and ignore discards its throwable.
 */
package com.mathworks.laisserver.impl.logger;

import java.util.logging.Level;

import org.eclipse.jetty.util.log.Logger;

public class JettyLogger implements Logger {

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(JettyLogger.class.getName());
    /**
     * Only reported back by isDebugEnabled. The debug methods log at FINE regardless, so whether
     * output appears depends on the java.util.logging level.
     */
    private boolean debugEnabled = true;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;

    }

    public void debug(String msg, Object... args) {
        logger.fine(formatWithArray(msg, args));
    }

    public void debug(String message, Throwable throwable){
        logger.log(Level.FINE,message,throwable);
    }

    public void debug(String message, Object o, Object o1) {
        logger.fine(format(message, o,o1));
    }

    public void debug(Throwable thrown) {
        logger.log(Level.FINE,thrown.getMessage(),thrown);
    }

    public void info(String message, Object o, Object o1) {
        logger.info(format(message,o,o1));
    }

    public void warn(String message, Object o, Object o1) {
        logger.warning(format(message, o,o1));
    }

    public String getName() {
        return "MATLAB_Jetty_Logger";
    }

    public void warn(String msg, Object... args) {
        logger.log(Level.WARNING,formatWithArray(msg, args));
    }

    public void warn(Throwable thrown) {
        logger.log(Level.WARNING,thrown.getMessage(),thrown);
    }

    public void warn(String message, Throwable throwable) {
        logger.log(Level.WARNING,message,throwable);
    }

    public void info(String msg, Object... args) {
        logger.log(Level.INFO,formatWithArray(msg, args));
    }

    public void info(Throwable thrown) {
        logger.log(Level.INFO,thrown.getMessage(),thrown);
    }

    public void info(String msg, Throwable thrown) {
        logger.log(Level.INFO,msg ,thrown);
    }

    public void ignore(Throwable ignored) {
        // Do nothing.
    }

    private String format(String message, Object... args) {
        return formatWithArray(message, args);
    }

    /**
     * The args are not applied, so "{} started" with any arguments is logged literally as "{}
     * started".
     */
    private String formatWithArray(String message, Object[] args) {
        return message;
    }

    public Logger getLogger(String id) {
        return this;
    }
}
