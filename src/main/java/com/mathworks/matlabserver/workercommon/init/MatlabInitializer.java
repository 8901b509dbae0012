package com.mathworks.matlabserver.workercommon.init;

/**
 * Sets up the worker's services when MATLAB starts.
 */
public interface MatlabInitializer {

    /**
     * @param args the init arguments used to initialize the worker
     */
    void init(String args);
}
