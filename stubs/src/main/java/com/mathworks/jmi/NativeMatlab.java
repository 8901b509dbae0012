// Stand-in for the host desktop's interpreter bridge (com.mathworks.jmi.NativeMatlab).
package com.mathworks.jmi;

public class NativeMatlab {

    /** True only on the host thread, the one that runs every eval and feval. */
    public static boolean nativeIsMatlabThread() {
        return Matlab.isHostThread();
    }
}
