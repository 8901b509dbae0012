package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output;

/**
 * Simple interface for a sink which receives text output.
 */
public interface OutputSink {
    
    /**
     * Processes the provided char array. The <code>offset</code> and <code>length</code>
     * parameters indicate the start of the text in the char array to be processed and
     * the number of characters to process (respectively).
     * 
     * @param cbuf      The buffer of text.
     * @param offset    The offset of text to be processed.
     * @param length    The number of characters to be processed.
     */
    void write(char[] cbuf, int offset, int length);
    
    /**
     * Instructs the output sink to flush all buffered data.
     */
    void flush();
    
    /**
     * Instructs the output sink to clear all buffered data.
     */
    void clearData();
}
