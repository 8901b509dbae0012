// Stand-in for the host desktop's native interpreter hooks.
package com.mathworks.jmi;

import com.mathworks.mvm.context.MvmContext;

public class NativeMatlab {

    /** True only on the host stand-in's host thread. */
    public static boolean nativeIsMatlabThread() {
        return MvmContext.get().getExecutor().isHostThread();
    }
}
