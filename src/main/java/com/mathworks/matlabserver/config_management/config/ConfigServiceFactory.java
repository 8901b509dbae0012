package com.mathworks.matlabserver.config_management.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes ConfigServices from properties files.
 */
public final class ConfigServiceFactory {

    private ConfigServiceFactory() {
    }

    /**
     * Reads the default file, then the override file (skipped when null), whose values win. Each
     * is looked up on the class path first, then in the file system; a file found in neither
     * throws IOException.
     */
    public static ConfigService createFromFile(String defaultFile, String overrideFile) throws IOException {
        final Properties properties = new Properties();
        load(properties, defaultFile);
        if (overrideFile != null) {
            load(properties, overrideFile);
        }
        return new ConfigService() {
            @Override
            public String getValue(String key) {
                return properties.getProperty(key);
            }
        };
    }

    private static void load(Properties properties, String file) throws IOException {
        InputStream in = ConfigServiceFactory.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            in = new FileInputStream(new File(file));
        }
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }
}
