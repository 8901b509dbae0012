/*
 * Builds Jetty's SSL context from the keystore that KeyStoreConfig provides, and exports that
 * keystore's certificate as PEM text, either returned as a string or written to a .pem file. The
 * certificate-reading paths get the path from KeyStoreConfig.getKeyStoreLocation, which may first
 * create or replace the keystore. They then load it as JKS with the shared password. The file
 * export writes only when the SHA-1 hex digest of the new PEM bytes differs from that of the
 * existing file. Read and match failures are swallowed and reported as an empty string, a printed
 * stack trace or false.
 */
package com.mathworks.matlabserver.connectorcommon.ssl;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.services.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.util.ssl.SslContextFactory;


public class SecureConnectorCertificates {

    /**
     * Creates the SSL context factory for Jetty, excluding SSLv3 and SSLv2.
     * @return SslContextFactory
     */
    public static SslContextFactory createSslContextFactory() {
        // Calling getKeyStoreLocation can create or replace the keystore file before Jetty is
        // pointed at it.
        SslContextFactory sslContextFactory = new SslContextFactory(KeyStoreConfig.getKeyStoreLocation());
        String keyStorePassword = KeyStoreConfig.getKeyStorePassword();
        sslContextFactory.setKeyStorePassword(keyStorePassword);
        // Both protocol names are added to the factory's exclusion list, so they are left out of
        // the protocols offered for handshakes.
        sslContextFactory.addExcludeProtocols("SSLv3");
        sslContextFactory.addExcludeProtocols("SSLv2");
        return sslContextFactory;
    }

    /**
     * Exports the key store certificate as PEM when the secure connector is enabled.
     */
    public static void ensureCertificateExported() {
        // When the secure connector is disabled, as KeyStoreConfig arranges when there is no
        // preferences directory, nothing is exported and the keystore is not touched.
        if(WebServerConfig.getEnableSecureConnector()) {
            exportCertificate(KeyStoreConfig.getKeyStoreAlias(), KeyStoreConfig.getKeyStoreLocation(), KeyStoreConfig.getKeyStorePassword());
        }
    }

    /**
     * Certificate location: [preferences directory]/[keyStoreAlias].pem
     */
    public static String getCertificateLocation() {
        // The directory is read from Prefs again rather than from KeyStoreConfig. With the alias
        // thisMatlab, the result is the preferences directory followed by thisMatlab.pem.
        return Prefs.getPropertyDirectory()+File.separator+KeyStoreConfig.getKeyStoreAlias()+".pem";
    }
    /** Reads a Base 64 certificate encoding from the key store and returns it as PEM text,
     * or an empty string if the secure connector is disabled or reading fails.
     */
    public static String readCertificatePem() {
        String encodedCertString = "";

        if(WebServerConfig.getEnableSecureConnector()) {
            String alias = KeyStoreConfig.getKeyStoreAlias();
            String keyStorePath = KeyStoreConfig.getKeyStoreLocation();
            String keyStorePassword = KeyStoreConfig.getKeyStorePassword();

            KeyStore ks = null;
            FileInputStream in = null;

            try {
                ks = KeyStore.getInstance("JKS");
                in = new FileInputStream(keyStorePath);
                ks.load(in, keyStorePassword.toCharArray());
                Certificate certificate = ks.getCertificate(alias);
                // The MIME encoder breaks the Base64 text into lines of at most 76 characters
                // separated by CRLF. The BEGIN and END markers are joined with plain newlines.
                String encodedCert = Base64.getMimeEncoder().encodeToString(certificate.getEncoded());
                String beginCert = "-----BEGIN CERTIFICATE-----\n";
                String endCert = "\n-----END CERTIFICATE-----";
                StringBuilder builder = new StringBuilder(beginCert);
                builder.append(encodedCert);
                builder.append(endCert);
                encodedCertString = builder.toString();

            } catch (Exception ex) {
                // Any failure, including an alias that is not in the keystore (getCertificate then
                // returns null and getEncoded throws), gives the empty string.
                encodedCertString = "";
            }
            finally {
                IOUtils.closeQuietly(in);
            }
        }
        return encodedCertString;
    }


    private static void exportCertificate(String alias, String keyStorePath, String keyStorePassword) {
        KeyStore ks = null;
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            ks = KeyStore.getInstance("JKS");
            in = new FileInputStream(keyStorePath);
            ks.load(in, keyStorePassword.toCharArray());
            Certificate certificate = ks.getCertificate(alias);
            String encodedCert = Base64.getMimeEncoder().encodeToString(certificate.getEncoded());
            String beginCert = "-----BEGIN CERTIFICATE-----\n";
            String endCert = "\n-----END CERTIFICATE-----";
            StringBuilder builder = new StringBuilder(beginCert);
            builder.append(encodedCert);
            builder.append(endCert);
            // These bytes are both fingerprinted and written, so the comparison in
            // certificateChanged matches exactly what ends up in the file.
            byte[] certificateData = builder.toString().getBytes();

            // Writing only on change leaves an identical existing .pem file untouched on repeated
            // exports.
            if(certificateChanged(certificateData)) {
                out = new FileOutputStream(getCertificateLocation());
                out.write(certificateData);
                out.flush();
            }

        } catch (Exception ex) {
            // Errors are printed and not rethrown, so a failed export does not stop the caller.
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Checks whether the key store contains a certificate under the given alias whose
     * subject name equals the expected one.
     */
    public static boolean hasMatchingCertificate(String keyStoreFile, char[] password, String keyStoreAlias, String expectedCertSubjectName) {
        KeyStore ks = null;
        boolean hasMatchingCert = false;
        FileInputStream in = null;

        try {
            ks = KeyStore.getInstance("JKS");
            in = new FileInputStream(keyStoreFile);
            ks.load(in, password);

            // A missing alias leaves the result false, which KeyStoreConfig treats as a reason to
            // rebuild the keystore.
            if(ks.containsAlias(keyStoreAlias)) {
                X509Certificate cert = (X509Certificate) ks.getCertificate(keyStoreAlias);
                X500Principal subject = cert.getSubjectX500Principal();
                String certificateUserName = subject.getName();
                // getName returns the RFC 2253 form, and the comparison is exact. For example,
                // "CN=localhost,OU=engineering,..." matches only with no spaces after the commas
                // and with the same attribute order.
                hasMatchingCert = expectedCertSubjectName.equals(certificateUserName);
            }
        } catch(KeyStoreException|java.security.cert.CertificateException|NoSuchAlgorithmException|IOException ex) {
            // The key store could not be read, e.g. it is corrupted.
            // Fall through and return false
        }
        finally {
            IOUtils.closeQuietly(in);
        }

        return hasMatchingCert;
    }

    private static boolean certificateChanged(byte[] certificateData) {
        FileInputStream in = null;
        // This starts as true, so a missing or unreadable existing file counts as changed and gets
        // written.
        boolean fileChanged = true;
        String newFileFingerprint = DigestUtils.shaHex(certificateData);
        try {
            in = new FileInputStream(getCertificateLocation());
            // The size of the existing file is taken from available() and read in one call, then
            // hashed the same way as the new bytes. Identical PEM text gives equal digests and
            // returns false.
            int available = in.available();
            byte[] existingCertBytes = new byte[available];
            in.read(existingCertBytes, 0, available);
            String oldFileFingerprint = DigestUtils.shaHex(existingCertBytes);
            fileChanged = !oldFileFingerprint.equals(newFileFingerprint);
        } catch(Exception ex) {
            // No readable existing cert
        } finally {
            IOUtils.closeQuietly(in);
        }
        return fileChanged;
    }
}
