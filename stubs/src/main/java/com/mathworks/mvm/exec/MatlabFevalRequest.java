// Stand-in for the host desktop's request to call a function.
package com.mathworks.mvm.exec;

public class MatlabFevalRequest {

    private final String function;
    private final int nargout;

    public MatlabFevalRequest(String function, Integer nargout, Object[] args) {
        this.function = function;
        this.nargout = nargout;
    }

    public String getFunction() {
        return function;
    }

    public int getNargout() {
        return nargout;
    }
}
