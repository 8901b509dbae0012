package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for a command to be evaluated. A timeout of zero or below sets no limit of its own; a
 * positive height or width sizes the command window first.
 */
@ExposeClass @Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class EvalRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String mcode;
    private int height;
    private int width;
    private long timeout;

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
