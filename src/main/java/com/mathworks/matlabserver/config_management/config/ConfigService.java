package com.mathworks.matlabserver.config_management.config;

/**
 * Named configuration values.
 */
public interface ConfigService {

    /** The value of the key, or null when it is not set. */
    String getValue(String key);
}
