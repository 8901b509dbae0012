// Stand-in for the host desktop's factory of its interpreter runtime handle.
package com.mathworks.jmi;

public class MatlabMCRFactory {

    private static final MatlabMCR mcr = new MatlabMCR();

    public static MatlabMCR getForCurrentMCR() {
        return mcr;
    }
}
