package com.mathworks.matlabserver.connectorcommon.embeddedwebserver.logging;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.server.NCSARequestLog;

public class RequestLogFactory {

    private static final Logger logger = Logger.getLogger(RequestLogFactory.class.getName());
    private static String propertiesFileName = "request_log.properties";

    /**
     * Returns null when request_log_active is not ON or when loading the properties fails. Every
     * failure is logged, not thrown.
     */
    public NCSARequestLog createRequestLog() {
        NCSARequestLog requestLog = null;

        try {
            /* This variable is used to check whether to log or not . Set it OFF will stop the logging . */
            String logging = null;

            /* The request_log.properties file is loaded as a class path resource */ 
            InputStream is = RequestLogFactory.class.getClassLoader().getResourceAsStream(propertiesFileName);

            //to load properties from the input stream
            Properties p = new Properties();
            try {
                p.load(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }

            logging = (p.getProperty("request_log_active"));

            // Any value other than exactly "ON", case-sensitive, leaves request logging off.
            if (logging.equals(new String("ON"))) {
                String location = System.getProperty("java.io.tmpdir");
                String requestLogPath = p.getProperty("request_log_path");
                // The log file lives under java.io.tmpdir. For example, a tmpdir of /tmp and a
                // path of x.log give /tmp/x.log.
                logging = location + File.separator + requestLogPath;

                requestLog = new NCSARequestLog(logging);
                // Log files older than 90 days are removed, and append keeps entries across
                // restarts.
                requestLog.setRetainDays(90);
                requestLog.setAppend(true);

                String isExtendedInfoSet = p.getProperty("extended_info_flag");

                //to set print detail information in request log :
                if ("ON".equals(isExtendedInfoSet)) {
                    requestLog.setExtended(true);
                }

                requestLog.setLogTimeZone("EST");
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Uncaught exception", ex);
        }
        return requestLog;
    }
}
