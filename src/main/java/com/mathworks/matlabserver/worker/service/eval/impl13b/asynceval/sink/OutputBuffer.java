package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink;

/**
 * Interface which should be implemented by classes which can be used to store a buffer of
 * data written to the Java representation of the MATLAB Command Window.
 */
public interface OutputBuffer {

    /**
     * Append a fragment of data to the buffer, followed by the most-recently received prompt
     * text.
     * 
     * @param textFragment - Fragment to append
     * @param promptText - Current value of the prompt at the end of \p textFragment
     */
    public void append(final String textFragment, final String promptText);

    /**
     * Retrieve all buffered data.
     * 
     * @return Buffered data
     */
    public String getText();
}
