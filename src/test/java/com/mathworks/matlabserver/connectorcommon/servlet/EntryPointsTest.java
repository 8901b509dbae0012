package com.mathworks.matlabserver.connectorcommon.servlet;

import com.mathworks.matlabserver.connector.util.ConfigReader;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.ConnectorEncoder;
import com.mathworks.matlabserver.testutil.ConnectorClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The connector's other entry points as a client meets them on the started server: the host
 * servlet, the shared engine, the localhost filter, session nonces, HTTPS and the pairing key.
 */
public class EntryPointsTest {

    private static final String PING = "{\"uuid\":\"u1\",\"messages\":{\"PingRequestMessage\":[{\"uuid\":\"m1\"}]}}";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** The URL that the launcher prints. */
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        File app = folder.newFolder("app");
        FileUtils.writeStringToFile(new File(app, "index.html"), "<p>app</p>");
        FileUtils.writeStringToFile(new File(app, "notes.txt"), "notes");
        String settings = "HTTPPort=0\nShareHttpEngine=true\nEngineApiKey=k1\n"
                + "EnableSessionNonce=true\nSessionNonceFilterList=/messageservice/json*\nFileExtensionWhiteList=html\n"
                + "EnableSecureConnector=true\nHTTPSPort=0\n"
                + "EncodedPairingKey=" + Base64.getEncoder().encodeToString("pk-secret".getBytes(StandardCharsets.UTF_8)) + "\n";
        // the preference folder, where the server keeps its key store and certificate
        String home = System.getProperty("user.home");
        System.setProperty("user.home", folder.getRoot().getPath());
        try {
            url = ConnectorClient.launch(folder, settings, "app=" + app.getPath());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        MobileProxyServer.stop();
        ConfigReader.initNoConfig();
    }

    private static HttpURLConnection open(String url, String method, String body, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String local(String path) {
        return "http://localhost:" + WebServerConfig.getHTTPPort() + path;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, "UTF-8");
        }
    }

    @Test
    public void fevalRequestsAreAnsweredThroughTheHost() throws Exception {
        assertEquals(200, open(local("/matlab/feval?x=1"), "GET", null).getResponseCode());
        assertEquals(200, open(local("/matlab/feval"), "POST", "x=1").getResponseCode());
    }

    @Test
    public void theEngineAnswersOnlyItsApiKey() throws Exception {
        assertEquals(403, open(local("/engine"), "POST", "{}", "apikey", "k2").getResponseCode());
        HttpURLConnection right = open(local("/engine"), "POST", "{}", "apikey", "k1");
        assertEquals(200, right.getResponseCode());
        assertEquals("application/json", right.getContentType());
    }

    @Test
    public void requestsFromAnotherAddressAreRefused() throws Exception {
        String address = null;
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress inet : Collections.list(nic.getInetAddresses())) {
                if (inet instanceof Inet4Address && !inet.isLoopbackAddress()) {
                    address = inet.getHostAddress();
                }
            }
        }
        Assume.assumeTrue("this machine has no address but loopback", address != null);
        String path = ":" + WebServerConfig.getHTTPPort() + "/matlab/feval";
        assertEquals(404, open("http://" + address + path, "GET", null).getResponseCode());
        assertEquals(200, open("http://localhost" + path, "GET", null).getResponseCode());
    }

    @Test
    public void thePrintedUrlStartsTheSessionThatFilteredPathsNeed() throws Exception {
        assertEquals(403, open(local("/messageservice/json/secure"), "POST", PING).getResponseCode());

        // HTTPS, as the secure connector is on
        HttpsURLConnection opened = (HttpsURLConnection) new URL(url).openConnection();
        opened.setSSLSocketFactory(trusting());
        String session = opened.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection sameSession = open(local("/messageservice/json/secure"), "POST", PING, "Cookie", session);
        assertTrue(read(sameSession).contains("PingResponseMessage"));
    }

    @Test
    public void aWebAppIsServedUnderItsNameForTheListedExtensionsOnly() throws Exception {
        assertEquals("<p>app</p>", read(open(local("/app/index.html"), "GET", null)));
        assertEquals(404, open(local("/app/notes.txt"), "GET", null).getResponseCode());
    }

    /** HTTPS connections that trust the certificate the server made. */
    private static SSLSocketFactory trusting() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null);
        try (InputStream pem = new FileInputStream(new File(folder.getRoot(), ".host-prefs/thisMatlab.pem"))) {
            trusted.setCertificateEntry("connector", CertificateFactory.getInstance("X.509").generateCertificate(pem));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        return ssl.getSocketFactory();
    }

    @Test
    public void httpsAnswersWithTheGeneratedCertificate() throws Exception {
        HttpsURLConnection https = (HttpsURLConnection) new URL("https://localhost:" + WebServerConfig.getHTTPSPort()
                + "/matlab/feval").openConnection();
        https.setSSLSocketFactory(trusting());
        assertEquals(200, https.getResponseCode());
    }

    @Test
    public void thePairingKeyServletAnswersOnlyItsKey() throws Exception {
        ConnectorEncoder encoder = new ConnectorEncoder();
        String url = local("/messageservice/pairingkey/json/secure");
        HttpURLConnection paired = open(url, "POST", encoder.encodeEval("pk-secret", PING));
        assertTrue(encoder.decodeEval("pk-secret", read(paired)).contains("PingResponseMessage"));

        assertEquals(403, open(url, "POST", encoder.encodeEval("pk-other", PING)).getResponseCode());
    }
}
