// Stand-in for the host desktop's thread helpers (com.mathworks.util.FactoryUtils).
package com.mathworks.util;

import com.mathworks.jmi.NativeMatlab;

public final class FactoryUtils {

    private FactoryUtils() {
    }

    /** True only on the host thread, the one that runs every eval and feval. */
    public static boolean isMatlabThread() {
        return NativeMatlab.nativeIsMatlabThread();
    }
}
