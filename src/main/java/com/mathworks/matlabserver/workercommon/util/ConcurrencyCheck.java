/*
 * A process-wide singleton that checks whether the caller is on the MATLAB thread, asking the
 * native layer on each check. One shared flag can turn every check off at once.
 */
package com.mathworks.matlabserver.workercommon.util;

import com.mathworks.jmi.NativeMatlab;

public class ConcurrencyCheck {

    /**
     * When false, both check methods return without asking the native layer and never throw.
     */
    private boolean enabled = true;
    private static final ConcurrencyCheck instance = new ConcurrencyCheck();

    /**
     * Private constructor to ensure singularity.
     */
    private ConcurrencyCheck() {}

    public static ConcurrencyCheck getInstance()
    {
        return instance;
    }

    public void setEnable(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnable()
    {
        return enabled;
    }

    /**
     * Throws IllegalStateException unless the current thread is the MATLAB thread;
     * checkIsNotMatlabThread below does the exact inverse.
     */
    public void checkIsMatlabThread()
    {
        if (enabled)
        {
            if (!NativeMatlab.nativeIsMatlabThread())
            {
                throw new IllegalStateException("Error: Must be called on the MATLAB thread");
            }
        }
    }

    public void checkIsNotMatlabThread()
    {
        if (enabled)
        {
            if (NativeMatlab.nativeIsMatlabThread())
            {
                throw new IllegalStateException("Error: Do not call on the MATLAB Thread");
            }
        }
    }
}
