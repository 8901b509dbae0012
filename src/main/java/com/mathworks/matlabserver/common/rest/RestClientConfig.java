package com.mathworks.matlabserver.common.rest;

import java.io.Serializable;

/**
 * Connection settings of a REST client: timeouts and an optional HTTP proxy.
 */
public class RestClientConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final String httpProxyHost;
    private final int httpProxyPort;

    public RestClientConfig(int connectTimeoutMillis, int readTimeoutMillis, String httpProxyHost, int httpProxyPort) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.httpProxyHost = httpProxyHost;
        this.httpProxyPort = httpProxyPort;
    }

    @Override
    public String toString() {
        return "RestClientConfig{connectTimeoutMillis=" + connectTimeoutMillis +
                ", readTimeoutMillis=" + readTimeoutMillis +
                ", httpProxyHost='" + httpProxyHost + '\'' +
                ", httpProxyPort=" + httpProxyPort + '}';
    }
}
