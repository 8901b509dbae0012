/*
 * Process-wide volatile flag that ends the eval wait loops early.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

public final class EvalStopFlag {
    public static volatile boolean interruptRequested = false;
}
