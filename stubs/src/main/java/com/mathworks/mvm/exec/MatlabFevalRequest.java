// Stand-in for the host desktop's request to call a function.
package com.mathworks.mvm.exec;

public class MatlabFevalRequest {

    private final String function;
    private final int nargout;
    private final Object[] args;

    public MatlabFevalRequest(String function, Integer nargout, Object[] args) {
        this.function = function;
        this.nargout = nargout;
        this.args = args;
    }

    public String getFunction() {
        return function;
    }

    public int getNargout() {
        return nargout;
    }

    public Object[] getArgs() {
        return args;
    }
}
