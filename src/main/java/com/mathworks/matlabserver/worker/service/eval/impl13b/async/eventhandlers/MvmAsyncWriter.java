/*
 * Adapts a coalescer to java.io.Writer: only write(char[],int,int) is accepted, and each non-empty
 * write first flushes the registered observer coalescers and then hands the characters to this
 * writer's own coalescer. Every other write and append overload logs a warning and throws
 * UnsupportedOperationException, and flush and close do nothing. Buffered text is therefore
 * released only by the coalescer itself, publishNow, or another handler's notifyObservers.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.coalescing.MvmEventCoalescer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MvmAsyncWriter extends Writer implements MvmEventHandler {
    private static final Logger logger = Logger.getLogger(MvmAsyncWriter.class.getName());

    private final List<MvmEventCoalescer> observers = new ArrayList<MvmEventCoalescer>();
    private final MvmEventCoalescer coalescer;

    public MvmAsyncWriter(final MvmEventCoalescer coalescer) {
        this.coalescer = coalescer;
    }

    /**
     * If concerned about the passing of char[] directly between threads,
     * could copy each character
     */
    @Override
    public void write(final char[] cbuf, final int off, final int len) {
        // A null array or a non-positive length is ignored without notifying observers.
        if (cbuf != null && len > 0) {
            // Observers are flushed before this chunk is queued so their earlier output is
            // published ahead of it.
            notifyObservers();
            coalescer.coalesceDataAndScheduleFuturePublish(cbuf, off, len);
        }
    }

    @Override
    public void write(int c) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(int) is not supported by this Writer");
    }

    @Override
    public void write(String str) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(String) is not supported by this Writer");
    }

    @Override
    public void write(String str, int off, int len) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(String,int,int) is not supported by this Writer");
    }

    @Override
    public Writer append(CharSequence csq) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(CharSequence) is not supported by this Writer");
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(CharSequence,int,int) is not supported by this Writer");
    }

    @Override
    public Writer append(char c) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(char) is not supported by this Writer");
    }

    /**
     * Does not push buffered text out; publishNow does that.
     */
    @Override
    public void flush() throws IOException {
        //do nothing
    }

    @Override
    public void close() throws IOException {
        //do nothing
    }

    /**
     * Drops whatever the coalescer has buffered without publishing it.
     */
    public void clear() {
        logger.info("Clearing buffered data");
        coalescer.clearData();
    }

    /**
     * Publishes the coalescer's buffer immediately instead of waiting for its timers.
     */
    public void publishNow() {
        coalescer.publishData();
    }

    /**
     * Observers are kept in a plain list, so registering the same one twice makes it flush twice
     * per notification.
     */
    @Override
    public void addObserver(final MvmEventCoalescer observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers() {
        for (final MvmEventCoalescer observer : observers) {
            observer.publishData();
        }
    }

}
