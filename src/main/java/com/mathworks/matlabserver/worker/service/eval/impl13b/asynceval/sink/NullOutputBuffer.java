package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink;

/**
 * Blackbox output buffer which does not store any written data.
 */
public class NullOutputBuffer implements OutputBuffer {

    @Override
    public void append(final String text, final String prompt) {
        // This method intentionally left blank
    }

    @Override
    public String getText() {
        // Always empty, since append stores nothing.
        return "";
    }
}
