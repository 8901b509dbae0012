package com.mathworks.matlabserver.worker.service.eval.impl13b.observable;

import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output.OutputSink;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A Writer which forwards written data to an OutputSink, notifying registered observers
 * before each write. Observers can be registered by calling the addObserver method.
 */
public class NotifyingWriter extends Writer {

    private static final Logger logger = Logger.getLogger(NotifyingWriter.class.getName());
    private final List<OutputSink> observers; //  Observers to be notified when data is written
    private final OutputSink target; // Data sink to forward writes to

    public NotifyingWriter(final OutputSink target) {
        observers = new ArrayList<>();
        this.target = target;
    }
    
    /**
     * Flush and close do nothing here. Pushing data on is done by notifyTarget, and the target is
     * never closed by this writer.
     */
    @Override
    public void flush() {
    }
    
    @Override
    public void close() {
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public void write(int c) {
        // Only write(char[], int, int) is supported. The single-char, String and append overloads
        // all log a warning and throw, so callers must write char arrays.
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(int) is not supported by this Writer");
    }

    /**
     * Notifies all attached observers, and then writes text to the output sink.
     */
    @Override
    public void write(final char cbuf[], final int off, final int len) {
        // A null buffer or a zero or negative length writes nothing and flushes no observer.
        // Observers are flushed only when data is about to reach the target.
        if (cbuf != null && len > 0) {
            // Order matters: observers are flushed before the new text is handed to the target.
            this.notifyObservers();
            this.target.write(cbuf, off, len);
        }
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public void write(final String str) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(String) is not supported by this Writer");
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public void write(final String str, final int off, final int len) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(String,int,int) is not supported by this Writer");
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public Writer append(final CharSequence csq) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(CharSequence) is not supported by this Writer");
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public Writer append(final CharSequence csq, final int start, final int end) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(CharSequence,int,int) is not supported by this Writer");
    }

    /**
     * Overridden to throw an UnsupportedOperationException.
     */
    @Override
    public Writer append(final char c) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("append(char) is not supported by this Writer");
    }

    /**
     * Clears any currently bufferred data.
     */
    public void clear() {
        // Only the target's data is cleared. Observers are neither flushed nor cleared.
        logger.info("Clearing buffered data");
        this.target.clearData();
    }

    /**
     * Flushes any changes to the target.
     */
    public void notifyTarget() {
        // Only the target is flushed here. Registered observers are flushed separately by
        // notifyObservers.
        this.target.flush();
    }

    /**
     * Adds an observer to the list of Observers. Duplicates are allowed.
     *
     * @param observer The observer
     */
    public void addObserver(final OutputSink observer) {
        this.observers.add(observer);
    }

    /**
     * Notifies all registered observers.
     */
    public void notifyObservers() {
        // A sink registered twice is flushed twice. An empty list does nothing.
        for (final OutputSink observer : observers) {
            observer.flush();
        }
    }
}
