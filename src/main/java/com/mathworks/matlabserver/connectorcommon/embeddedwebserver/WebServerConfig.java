package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.mathworks.matlabserver.connector.util.ConfigReader;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Settings of the embedded web server. Each setting is read through ConfigReader under its name
 * (e.g. "HTTPPort"), and falls back to its default when ConfigReader holds no value for it.
 */
public final class WebServerConfig {

    static final Logger logger = Logger.getLogger(WebServerConfig.class.getName());

    /** Extra web applications added through WebAppManager. */
    static final ArrayList<WebAppDescriptor> webAppDescList = new ArrayList<WebAppDescriptor>();

    /** The port the running server listens on; set by MobileProxyServer once it has started. */
    private static Integer httpPort = null;
    private static Integer httpsPort = null;
    private static Boolean enableSecureConnector = null;

    private WebServerConfig() {
    }

    public static int getHTTPPort() {
        return httpPort != null ? httpPort : ConfigReader.getValueAsInt("HTTPPort", 31001);
    }

    static void setHTTPPort(int port) {
        httpPort = port;
    }

    public static int getHTTPSPort() {
        return httpsPort != null ? httpsPort : ConfigReader.getValueAsInt("HTTPSPort", 32001);
    }

    static void setHTTPSPort(int port) {
        httpsPort = port;
    }

    public static boolean getEnableSecureConnector() {
        return enableSecureConnector != null ? enableSecureConnector : ConfigReader.getValueAsBool("EnableSecureConnector", false);
    }

    public static void setEnableSecureConnector(boolean enable) {
        enableSecureConnector = enable;
    }

    public static boolean getSuppressLocalhostFilter() {
        return ConfigReader.getValueAsBool("SuppressLocalhostFilter", false);
    }

    public static boolean getSuppressPairingKeyJsonServlet() {
        return ConfigReader.getValueAsBool("SuppressPairingKeyJsonServlet", false);
    }

    public static boolean getIsRunningOnCloud() {
        return ConfigReader.getValueAsBool("IsRunningOnCloud", false);
    }

    public static boolean getEnableClientTypeOverwrite() {
        return ConfigReader.getValueAsBool("EnableClientTypeOverwrite", true);
    }

    public static boolean getEnableStreamingEval() {
        return ConfigReader.getValueAsBool("EnableStreamingEval", false);
    }

    public static boolean getAddMLExecutionListener() {
        return ConfigReader.getValueAsBool("AddMLExecutionListener", false);
    }

    public static boolean getFevalRequestForwarding() {
        return ConfigReader.getValueAsBool("FevalRequestForwarding", false);
    }

    public static boolean getDirectoriesListed() {
        return ConfigReader.getValueAsBool("DirectoriesListed", false);
    }

    public static String getFileExtensionWhiteList() {
        return ConfigReader.getValue("FileExtensionWhiteList", "");
    }

    public static boolean getEnableSessionNonce() {
        return ConfigReader.getValueAsBool("EnableSessionNonce", false);
    }

    /** In milliseconds. */
    public static int getSessionNonceTimeout() {
        return ConfigReader.getValueAsInt("SessionNonceTimeout", 60000);
    }

    /** In milliseconds. */
    public static int getExpiredNonceCleanUpDuration() {
        return ConfigReader.getValueAsInt("ExpiredNonceCleanUpDuration", 300000);
    }

    public static String getSessionNonceWhiteList() {
        return ConfigReader.getValue("SessionNonceWhiteList", "");
    }

    public static String getSessionNonceFilterList() {
        return ConfigReader.getValue("SessionNonceFilterList", "");
    }

    public static String getNgNonceFilterList() {
        return ConfigReader.getValue("NgNonceFilterList", "");
    }

    public static String getPairingKeyUriList() {
        return ConfigReader.getValue("PairingKeyUriList", "");
    }

    public static String getEncodedPairingKey() {
        return ConfigReader.getValue("EncodedPairingKey", "");
    }

    public static boolean getEnableSslFilter() {
        return ConfigReader.getValueAsBool("EnableSslFilter", false);
    }

    public static String getSslFilterWhiteList() {
        return ConfigReader.getValue("SslFilterWhiteList", "");
    }

    public static String getSslFilterBlockList() {
        return ConfigReader.getValue("SslFilterBlockList", "");
    }

    /** In seconds. */
    public static int getHostNameRetrieverTimeOut() {
        return ConfigReader.getValueAsInt("HostNameRetrieverTimeOut", 5);
    }
}
