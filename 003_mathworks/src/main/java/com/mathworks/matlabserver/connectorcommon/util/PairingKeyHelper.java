/*
 * Encodes and decodes content with a pairing key, which it decodes from the encoded value in
 * WebServerConfig and caches per instance. getPairingKey is the only way to obtain the key. It
 * decodes again whenever the configured encoded key differs from the one it used last, so a
 * changed configuration takes effect on the next call. encode, decode and the length assertion all
 * go through it, and key and codec failures surface as MLSException with code
 * ComputeService.IncorrectPairingKey.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;

import java.util.List;

/**
 * This is an embedded helper class used to decode a pairing key
 */
public class PairingKeyHelper {

    private ConnectorEncoder encoder = new ConnectorEncoder();
    /**
     * The configured encoded key from which pairingKey was last decoded; getPairingKey compares
     * against it to detect a change.
     */
    private String encodedPairingKey = null;
    private String pairingKey = null;

    /**
     * Decodes content with the pairing key.
     *
     * @param content encoded content
     * @return decoded content
     */
    public String decode(final String content) {
        // Any exception is rethrown as "Incorrect pairing key.", including the "Incorrect
        // password." fault from getPairingKey, so callers see a single message.
        try {
            return encoder.decodeEval(getPairingKey(), content);
        } catch (Exception ex) {
            throw new com.mathworks.matlabserver.internalservices.faults.MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
        }
    }

    public String encode(final String content) {
        try {
            return encoder.encodeEval(getPairingKey(), content);
        } catch (Exception ex) {
            throw new com.mathworks.matlabserver.internalservices.faults.MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
        }
    }

    /**
     * Each ClientTypeRequestMessageDO with a non-empty pklen must equal the key length; for
     * example, pklen "32" passes only if the decoded key has 32 characters. A null payload or an
     * absent pklen passes. A non-numeric pklen throws NumberFormatException, which is not caught
     * here.
     */
    public void assertValidPairingKeyLength(final com.mathworks.matlabserver.jsonconverter.JsonRequestPayload jsonRequestPayload) {
        if (jsonRequestPayload != null) {
            for (final ClientTypeRequestMessageDO entry : (List<ClientTypeRequestMessageDO>) (List) jsonRequestPayload.getMessages().getMessages(ClientTypeRequestMessageDO.class)) {
                final String client_pklen_str = entry.get("pklen");

                if (client_pklen_str != null && client_pklen_str.length() > 0) {
                    if (getPairingKey().length() != Integer.parseInt(client_pklen_str)) {
                        throw new com.mathworks.matlabserver.internalservices.faults.MLSException("ComputeService.IncorrectPairingKey", "Incorrect pairing key.");
                    }
                }
            }
        }
    }

    /**
     * Reads only the cached key and never loads it, so the result is false until some encode,
     * decode or assertion call has populated pairingKey.
     */
    public boolean isPairingKeyLength(final int pkLen) {
        return (pairingKey == null) ? false : pkLen == pairingKey.length();
    }


    private String getPairingKey() {
        try {
            // Decodes on first use or when the configured encoded key has changed since the last
            // decode; otherwise the cached key is returned as is.
            if (pairingKey == null || !WebServerConfig.getEncodedPairingKey().equals(this.encodedPairingKey)) {
                this.encodedPairingKey = WebServerConfig.getEncodedPairingKey();
                pairingKey = encoder.decodePairingKey(this.encodedPairingKey);
            }
        } catch (Exception ex) {
            throw new com.mathworks.matlabserver.internalservices.faults.MLSException("ComputeService.IncorrectPairingKey", "Incorrect password.");
        }
        return pairingKey;
    }

}
