package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;

/**
 * Builds the URLs under which a browser on this machine reaches the connector.
 */
public class UrlHelper {

    /**
     * @param webpath path on the server, e.g. "/index.html"
     * @param forceHttp true to get the HTTP URL even when the secure connector is enabled
     * @return the URL of the path, HTTPS when the secure connector is enabled and HTTP is not forced
     */
    public static String getUrl(String webpath, Boolean forceHttp) {
        if (WebServerConfig.getEnableSecureConnector() && !Boolean.TRUE.equals(forceHttp)) {
            return "https://localhost:" + WebServerConfig.getHTTPSPort() + webpath;
        }
        return "http://localhost:" + WebServerConfig.getHTTPPort() + webpath;
    }
}
