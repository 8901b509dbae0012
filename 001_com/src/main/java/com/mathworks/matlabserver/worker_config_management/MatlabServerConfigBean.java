package com.mathworks.matlabserver.worker_config_management;

import java.io.Serializable;

/**
 * Contains the compile-time configuration data for MATLAB Server
 */
public final class MatlabServerConfigBean implements Serializable {

    /**
     * Fixed value; the bean holds no state to configure.
     */
    public boolean isEnableAsyncPushForMGG() {
        return true;
    }
}
