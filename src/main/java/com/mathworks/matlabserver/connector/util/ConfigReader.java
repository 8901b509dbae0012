/*
 * Holds one shared set of key-value settings read from a properties file and serves them as
 * strings, ints or booleans, each with a caller-supplied default. The static methods forward to a
 * single private ConfigReaderImpl instance. Call init with a file path, or initNoConfig to use
 * defaults only; until then getValue returns the default because no properties are loaded.
 */
package com.mathworks.matlabserver.connector.util;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This is a Singleton which completely encapsulates the init, getValue etc.
 */
public final class ConfigReader
{
    
    
    private static final Logger sLogger = Logger.getLogger(ConfigReader.class.getName());
    private static final ConfigReaderImpl reader = new ConfigReaderImpl();
    
    public static void init(String configFile) throws Exception
    {
        try
        {
            reader.init(configFile);
        }
        catch (Exception e)
        {
            sLogger.severe(e.toString());
            // The error is logged and rethrown, so callers still see the failure.
            throw e;
        }
    }
    
    public static void initNoConfig() throws Exception
    {
        reader.initNoConfig();
    }
    
    public static boolean isInitialized()
    {
        return reader.isInitialized();
    }
    
    public static String getValue(String parameter, String defaultValue)
    {
        return reader.getValue(parameter, defaultValue);
   
    }
    
    public static int getValueAsInt(String parameter,int defaultValue)
    {
        String paramVal =  getValue(parameter, Integer.toString(defaultValue));
        // Parsed in base 10, so a stored value such as "12a" throws NumberFormatException rather
        // than falling back to the default.
        return Integer.parseInt(paramVal,10); 
    }
    
    public static boolean getValueAsBool(String parameter, boolean defaultValue)
    {
        String paramVal =  getValue(parameter,Boolean.toString(defaultValue));
        // Only the exact string "true" counts; "TRUE" or "yes" gives false.
        return paramVal.equals("true");
    }
    
    
    private static class ConfigReaderImpl
    {
    	private Properties prop = null;
    	private boolean initialized = false;
        
		private void init(String configFile) throws Exception
        {
            FileInputStream in = new FileInputStream(configFile);
            try
            {
                this.prop = new Properties();
                prop.load(in);
            }
            finally
            {
                in.close();
            }
            
            // Set only after the file loads and closes without error.
            this.initialized = true;
        }
        
        private void initNoConfig() 
        {
            // With no properties, every getValue returns its default.
            this.prop = null;
            this.initialized = true;
        }
        
        public boolean isInitialized()
        {
            return this.initialized;
        }
        
        public String getValue(String parameter,String defaultValue)
        {
           if (this.prop!=null && this.prop.containsKey(parameter))
           {
                return (String)this.prop.get(parameter);
           }

           return defaultValue;
        }
    }
}
