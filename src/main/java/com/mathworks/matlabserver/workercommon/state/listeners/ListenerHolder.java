/*
 * Gives static access to one StateListener field, which starts as null.
 */
package com.mathworks.matlabserver.workercommon.state.listeners;

public final class ListenerHolder {
    private static StateListener listener = null;

    public static StateListener getListener() {
        return listener;
    }
}
