/*
 * Builds in-memory JKS key stores, either empty or holding one newly generated RSA key with a
 * self-signed certificate. createSelfSignedKeyStore first generates the key pair and certificate,
 * then stores them under the given alias and password in an empty store from createKeyStore.
 * Checked security and I/O failures are wrapped in the unchecked ConnectorRuntimeException.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;

/**
 * This class creates JKS key stores holding a self-signed certificate.
 */
public class SelfSignedKeyStoreHelper {


    public KeyStore createKeyStore() {
        final KeyStore keyStore = getJksKeyStore();
        try {
            // always do parameterless load to initialize a new key store to a valid state
            keyStore.load(null);
        } catch (final IOException e) {
            // Shouldn't ever get here - since we aren't actually loading anything this is equivalent to keyStore.init()
            throw new IllegalStateException("KeyStore.load(null) threw an IOException. " +
                    "This should never happen since we aren't actually loading anything.", e);
        } catch (final GeneralSecurityException e) {
            // Any security failure from load is rethrown as an unchecked exception.
            throw new ConnectorRuntimeException(e);
        }
        return keyStore;
    }

    private KeyStore getJksKeyStore() {
        try {
            return KeyStore.getInstance("JKS");
        } catch (final KeyStoreException e) {
            throw new ConnectorRuntimeException(e);
        }
    }

    public KeyStore createSelfSignedKeyStore(final String alias, final char[] password, final String distingushedName, final int expiryDays) {
        final KeyStore keyStore;

        try {
            final CertAndKeyGen certAndKeyGen = new CertAndKeyGen("RSA", "SHA256withRSA");
            // Generates a 1024-bit RSA key pair; the certificate is signed with SHA256withRSA.
            certAndKeyGen.generate(1024);

            final PrivateKey privateKey = certAndKeyGen.getPrivateKey();
            final X500Name x500Name = new X500Name(distingushedName);
            // getSelfCertificate expects validity in seconds, so 365 days becomes 31536000.
            final long validity = TimeUnit.SECONDS.convert(expiryDays, TimeUnit.DAYS);
            final X509Certificate certificate = certAndKeyGen.getSelfCertificate(x500Name, validity);

            keyStore = createKeyStore();
            // The chain holds only the self-signed certificate, and the same password protects the
            // private key entry.
            keyStore.setKeyEntry(alias, privateKey, password, new Certificate[]{certificate});

        } catch (final GeneralSecurityException | IOException e) {
            throw new ConnectorRuntimeException(e);
        }

        return keyStore;
    }
}
