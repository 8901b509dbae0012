package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for a function to be called with the given arguments and number of outputs. A timeout of
 * zero or below waits without limit.
 */
@ExposeClass
public class FevalRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String filename;
    private Object[] argin;
    private int nargout;
    private long timeoutMs;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Object[] getArgin() {
        return argin;
    }

    public void setArgin(Object[] argin) {
        this.argin = argin;
    }

    public int getNargout() {
        return nargout;
    }

    public void setNargout(int nargout) {
        this.nargout = nargout;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
