// Stand-in for the host desktop's lookup of the running interpreter.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;

/**
 * Holds the one host of this process.
 */
public class MvmContext {

    private static final MVM mvm = new MVM();

    public static MVM get() {
        return mvm;
    }
}
