/*
 * Log4j appender that discards every event and needs no layout. LogHelper attaches it, with
 * additivity off, to silence the listed loggers.
 */
package com.mathworks.laisserver.impl.logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A simple Null Appender for Log4j which does absolutely nothing.
 *
 */
public class NullAppender extends AppenderSkeleton {

    private static NullAppender instance = new NullAppender();

    @Override
    public void activateOptions() {

    }

    public NullAppender getInstance() {
        return instance;
    }

    @Override
    public void close() {

    }

    /**
     * Overriding doAppend bypasses AppenderSkeleton's threshold and filter checks, so append is
     * never reached.
     */
    @Override
    public void doAppend(LoggingEvent event) {

    }

    @Override
    protected void append(LoggingEvent event) {

    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
