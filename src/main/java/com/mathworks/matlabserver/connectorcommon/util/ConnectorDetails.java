/*
 * Mutable holder for an embedded connector's address, certificate and nonce identifiers.
 * EmbeddedConnectorNonceSerializer reads all eight fields to build its JSON message. Every field
 * starts null and changes only through its setter. The port is kept as a String, so it is
 * serialized as a JSON string such as "8443".
 */
package com.mathworks.matlabserver.connectorcommon.util;

public class ConnectorDetails {
    private String protocol;
    private String host;
    private String port;
    /**
     * Published as nonceServicePath in the serialized JSON.
     */
    private String path;
    private String certificate;
    private String matlabConnectorNonce;
    private String clientNonce;
    private String id;

    public void setId(final String id) {
        this.id = id;
    }

    public String getId() { return this.id; }

    public void setClientNonce(final String id) {
        this.clientNonce = id;
    }

    public String getClientNonce() { return this.clientNonce; }

    public void setMatlabConnectorNonce(final String nonce) {
        this.matlabConnectorNonce = nonce;
    }

    public String getMatlabConnectorNonce() { return this.matlabConnectorNonce; }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() { return this.protocol; }

    public void setHost(final String host) {
        this.host = host;
    }

    public String getHost() { return this.host; }

    public void setCertificate(final String certificate) {
        this.certificate = certificate;
    }

    public String getCertificate() { return this.certificate; }

    public void setPort(final String port) {
        this.port = port;
    }

    public String getPort() { return this.port; }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getPath() { return this.path; }
}
