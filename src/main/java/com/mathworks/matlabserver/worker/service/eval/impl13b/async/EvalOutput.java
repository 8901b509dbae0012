package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

/**
 * An interface that can be used as MVM output stream for eval requests. 
 *
 */
public interface EvalOutput
{

    /**
     * Writes a portion of the given character array to the output.
     */
    public void writeChars(char[] cbuf, int offset, int len);
    
    /**
     * Publishes any held data. Outputs that hold nothing do nothing.
     */
    public void flushBuffer();
    
    /**
     * Drops held data without publishing it.
     */
    public void clearData();
}
