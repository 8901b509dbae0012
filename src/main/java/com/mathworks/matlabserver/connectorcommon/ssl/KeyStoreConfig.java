/*
 * Locates the JKS keystore that Jetty uses for the secure connector, creating it when needed, as
 * mwKeyStore in the preferences directory. Its path is fixed once, when the class initializes.
 * getKeyStoreLocation writes a new self-signed keystore when the file is missing or has no
 * certificate under the alias with the expected subject. It returns the path whether or not that
 * write succeeded. The password and alias getters supply the same values used to create the
 * keystore and, in SecureConnectorCertificates, to read it.
 */
package com.mathworks.matlabserver.connectorcommon.ssl;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.SelfSignedKeyStoreHelper;
import com.mathworks.services.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.logging.Logger;

public class KeyStoreConfig {

    private static final String DEFAULT_KEY_STORE_PASSWORD = "<keystore-password>";
    private static final String DEFAULT_KEYSTORE_ALIAS = "thisMatlab";
    private static final String DEFAULT_CERT_SUBJECT_NAME = "CN=localhost,OU=engineering,O=company,C=US";
    private static final int DEFAULT_KEYSTORE_VALIDITY = 10000;

    private static final Logger log = Logger.getLogger(KeyStoreConfig.class.getName());
    /**
     * Static initializers run in order, so this runs before keyStorePath is built. If there is no
     * preferences directory, string concatenation turns the null into the text "null" in the path.
     */
    private static final String baseDirectory = resolveBaseDirectory();
    private static final String keyStorePath = baseDirectory+File.separator+"mwKeyStore";

    // Disables the secure connector when there is no preferences directory
    private static String resolveBaseDirectory() {
        String prefsDir = Prefs.getPropertyDirectory();
        if( prefsDir == null ) {
            WebServerConfig.setEnableSecureConnector(false);
        }
        return prefsDir;
    }
    /**
   	* Jetty requires a keystore. This API creates a self-signed certificate in its own keystore
    * if no matching one exists. The keystore is located in the preferences directory as mwKeyStore.
    *
   	* @return the key store path
   	*/
    protected static String getKeyStoreLocation() {

        // The file check comes first, so hasMatchingCertificate loads only an existing file. A
        // wrong alias or subject name also leads to the keystore being rebuilt and overwritten.
        if(!(new File(keyStorePath).isFile()) ||
            !(SecureConnectorCertificates.hasMatchingCertificate(keyStorePath, getKeyStorePassword().toCharArray(), getKeyStoreAlias(), DEFAULT_CERT_SUBJECT_NAME))) {
            log.info("Default key store not found, creating it now");
            SelfSignedKeyStoreHelper keyStoreHelper = new SelfSignedKeyStoreHelper();

            try {
                KeyStore ks = keyStoreHelper.createSelfSignedKeyStore(getKeyStoreAlias(), getKeyStorePassword().toCharArray(), DEFAULT_CERT_SUBJECT_NAME, DEFAULT_KEYSTORE_VALIDITY);
                // try-with-resources closes the stream. The keystore is stored with the same
                // password that later loads rely on.
                try (FileOutputStream out = new FileOutputStream(keyStorePath)) {
                    ks.store(out, getKeyStorePassword().toCharArray());
                }
            } catch (Exception e ) {
                // The failure is only logged. The caller still receives keyStorePath, which may
                // then not exist.
                log.severe("Unable to create KeyStore" + e);
            }
        }

        return keyStorePath;
    }

    protected static String getKeyStorePassword() {
        return DEFAULT_KEY_STORE_PASSWORD;
    }

    protected static String getKeyStoreAlias() {
        return DEFAULT_KEYSTORE_ALIAS;
    }


}
