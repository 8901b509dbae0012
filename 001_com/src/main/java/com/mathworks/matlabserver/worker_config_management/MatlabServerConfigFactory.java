package com.mathworks.matlabserver.worker_config_management;

/**
 * MATLAB Server compile-time configuration access
 */
public final class MatlabServerConfigFactory {

    /**
     * Gets the current configuration for MATLAB Server
     */
    public static MatlabServerConfigBean getConfig() {
        // A fresh bean on each call; all instances behave the same.
        return new MatlabServerConfigBean();
    }
}
