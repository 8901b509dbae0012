/*
 * Holds one shared config bean: both loaders replace it only when reading worker properties
 * returns non-null, and getConfig creates a default one if none exists.
 */
package com.mathworks.matlabserver.worker_config_management;

import com.mathworks.matlabserver.worker_config_management.logging.LoggingManager;

public final class MatlabServerConfigFactory {
    /**
     * Every method is synchronized on the class, so reads and replacements of this field are
     * serialized.
     */
    private static MatlabServerConfigBean sConfigBean;

    public synchronized static MatlabServerConfigBean loadWithNoLoggingSideEffects(String workerPropertiesOverrideFilePrefix) {
        System.out.println("Loading property values from worker.properties in bean. Ensuring No Logging Side-effects");
        MatlabServerConfigBean configBean = MatlabServerConfigLoadWorkerProperties.loadProperties(workerPropertiesOverrideFilePrefix);
        // On a null result the earlier bean is kept, which may itself be null.
        if(configBean != null) {
            sConfigBean = configBean;
        }
        return sConfigBean;
    }

    public synchronized static MatlabServerConfigBean load(String workerPropertiesOverrideFilePrefix) {
        System.out.println("Loading property values from worker.properties in bean.");
        MatlabServerConfigBean configBean = MatlabServerConfigLoadWorkerProperties.loadProperties(workerPropertiesOverrideFilePrefix);
        if(configBean != null) {
            LoggingManager.apply(configBean);
            configBean.dumpToLog();
            sConfigBean = configBean;
        }
        return sConfigBean;
    }

    public synchronized static MatlabServerConfigBean getConfig() {
        // A later successful load replaces this default bean.
        if(sConfigBean == null) {
            sConfigBean = MatlabServerConfigBean.newInstance();
        }
        return sConfigBean;
    }
}
