/*
 * Adapts a Writer to an MvmEventCoalescer so that character-array output is handed to the
 * coalescer, which buffers it and publishes it later. Only write(char[], int, int) accepts data.
 * The other write and append forms log a warning and throw UnsupportedOperationException, and
 * flush and close do nothing. Before each accepted write, every registered observer coalescer is
 * told to publish its own buffer. clear and publishNow pass straight through to the wrapped
 * coalescer.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MvmAsyncWriter extends Writer implements MvmEventHandler {
    private static final Logger logger = Logger.getLogger(MvmAsyncWriter.class.getName());

    /**
     * Coalescers for other streams that must publish before this writer forwards new data; they
     * are added through addObserver and never removed here.
     */
    private final List<MvmEventCoalescer> observers = new ArrayList<>();
    
    /**
     * The actual implementation of output aggregation and publishing, used by this Writer.
     */
    private final MvmEventCoalescer coalescer;

    /**
     * Constructs an MvmAsyncWriter around the given coalescer.
     *
     * @param coalescer The {@link MvmEventCoalescer} which performs the real work for this Writer.
     */
    public MvmAsyncWriter(MvmEventCoalescer coalescer) {
        this.coalescer = coalescer;
    }

    @Override
    public void write(int c) {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException("write(int) is not supported by this Writer");
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        // A null array or a length of zero or less is dropped silently, so observers are not
        // flushed for empty writes. A write of 3 chars at offset 2 forwards chars 2 to 4.
        if (cbuf != null && len > 0) {
            // Flushing observers first keeps the order of output: on the error writer, buffered
            // standard output is published before the error text.
            notifyObservers();
            coalescer.coalesceDataAndScheduleFuturePublish(cbuf, off, len);
        }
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
     * The writer holds no data of its own, so there is nothing to flush here; publishNow pushes
     * out the coalescer's buffer.
     */
    @Override
    public void flush() throws IOException {
        // NO-OP
    }

    @Override
    public void close() throws IOException {
        // NO-OP
    }


    // Public methods

    /**
     * Removes any data currently buffered and waiting to be published.
     */
    public void clear() {
        logger.info("Clearing buffered data");
        coalescer.clearData();
    }

    /**
     * Immediately publishes any buffered data.
     */
    public void publishNow() {
        coalescer.publishData();
    }

    @Override
    public void addObserver(MvmEventCoalescer observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers() {
        for (MvmEventCoalescer observer : observers) {
            observer.publishData();
        }
    }
}
