package com.mathworks.matlabserver.workercommon.dispatch;

/**
 * Represents the Worker's state of life.
 */
public enum WorkerState {
        /**
         * The declaration order fixes the ordinal() and compareTo() results for these states.
         */
        WAITING_FOR_LOGIN, WORKING, RECYCLING;
}
