package com.mathworks.matlabserver.workercommon.state.listeners;

/**
 * Receives state change notifications.
 */
public interface StateListener {
    /**
     * Takes no arguments, so implementations must read the current state themselves.
     */
    void onEvent();
}
