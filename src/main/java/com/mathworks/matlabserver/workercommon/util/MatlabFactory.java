package com.mathworks.matlabserver.workercommon.util;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;

/**
 * Provides access to instances of com.mathworks.jmi.MatlabMCR and com.mathworks.mvm.MVM.
 *
 * Normally, these are obtained using MatlabMCRFactory.getForCurrentMCR() and
 * MvmContext.get() respectively.
 *
 * The instances may instead be supplied up front through init and then obtained
 * at some future point.
 *
 * @see com.mathworks.mvm.context.MvmContext#get() #get
 */
public class MatlabFactory {

    private static final Object lock = new Object();
    private static volatile MatlabMCR mcr = null;
    private static volatile MVM mvm = null;

    /**
     * Replaces any earlier values, including ones created lazily by the getters. Passing null
     * makes the next getter call fall back to the factory lookup.
     */
    public static void init(MatlabMCR mcr, MVM mvm) {
        synchronized (lock) {
            MatlabFactory.mcr = mcr;
            MatlabFactory.mvm = mvm;
        }
    }

    /**
     * The null check is repeated inside the lock, so only the first caller to take the lock
     * performs the lookup.
     */
    public static MatlabMCR getMCR() {
        if (mcr == null) {
            synchronized (lock) {
                if (mcr == null) mcr = MatlabMCRFactory.getForCurrentMCR();
            }
        }
        return mcr;
    }

    public static MVM getMVM() {
        if (mvm == null) {
            synchronized (lock) {
                if (mvm == null) mvm = MvmContext.get();
            }
        }
        return mvm;
    }
}
