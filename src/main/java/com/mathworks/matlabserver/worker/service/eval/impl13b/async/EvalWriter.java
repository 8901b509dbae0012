/*
 * A Writer handed to MVM as an eval's stdout or stderr. Only write(char[],int,int) is supported:
 * each non-empty call first flushes every registered observer and then forwards the characters to
 * its EvalOutput. Every other write and append form logs a warning and throws
 * UnsupportedOperationException. flush and close do nothing, while clear and publishBuffered drop
 * or publish the output's buffered data.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * A Writer that forwards the writes that it receives to an EvalOutput.  Also and multiplexer that notifies its own observers of writes.  EvalWriter may correspond to eval's stdout or stderr. 
 *
 */
public class EvalWriter extends Writer
{
    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(EvalWriter.class
            .getName());
    /**
     * Holds EvalOutput observers; in AsyncEvalSession the stderr writer gets the stdout coalescer
     * here.
     */
    private final List observers = new ArrayList();
    private final EvalOutput output;

    /**
     * Construct from an EvalOutput
     */
    public EvalWriter(EvalOutput output)
    {
        super();
        this.output = output;
    }

    public void write(int c)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "write(int) is not supported by this Writer");
    }

    public void write(char[] cbuf, int off, int len)
    {
        // A null array, or a len of zero or less, writes nothing and notifies no one; off is not
        // checked here, so a bad range fails inside the output's writeChars.
        if (cbuf != null && len > 0)
        {
            // Observers flush first so their buffered text is published before this chunk; for
            // stderr, that sends pending stdout ahead of the error text.
            notifyObservers();

            this.output.writeChars(cbuf, off, len);
        }
    }

    public void write(String str)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "write(String) is not supported by this Writer");
    }

    public void write(String str, int off, int len)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "write(String,int,int) is not supported by this Writer");
    }

    public Writer append(CharSequence c)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "append(CharSequence) is not supported by this Writer");
    }

    public Writer append(CharSequence c, int start, int end)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "append(CharSequence,int,int) is not supported by this Writer");
    }

    public Writer append(char c)
    {
        logger.warning("This operation is not supported");
        throw new UnsupportedOperationException(
                "append(char) is not supported by this Writer");
    }
    
    /**
     * Does not publish buffered output; publishBuffered is the call that does.
     */
    public void flush()
    {
    }

    public void close()
    {
    }

    public void clear()
    {
    	logger.info("Clearing buffered data");
        this.output.clearData();
    }

    public void publishBuffered()
    {
        output.flushBuffer();
    }

    public void addObserver(EvalOutput o)
    {
        this.observers.add(o);
    }

    public void notifyObservers()
    {
        Iterator it = this.observers.iterator();
        while (it.hasNext())
        {
            EvalOutput out = (EvalOutput) it.next();
            out.flushBuffer();
        }
    }
}
