package com.mathworks.matlabserver.testutil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mde.desk.HostLauncher;
import com.mathworks.mvm.exec.FutureResult;
import com.mathworks.mvm.exec.MatlabExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.rules.TemporaryFolder;

/**
 * Posts JSON messages to the connector server started by the test (MobileProxyServer.startServer(0, ...)
 * in @BeforeClass, MobileProxyServer.stop() in @AfterClass), as a browser client does.
 */
public final class ConnectorClient {

    public static final String SECURE = "/messageservice/json/secure";
    public static final String UNSECURE = "/messageservice/json";

    private ConnectorClient() {
    }

    /**
     * Starts the connector as the host launcher does, with these settings and web apps (name=folder),
     * and returns the URL it prints.
     */
    public static String launch(TemporaryFolder folder, String settings, String... webApps) throws Exception {
        File file = folder.newFile();
        FileUtils.writeStringToFile(file, settings);
        String[] args = new String[webApps.length + 1];
        args[0] = file.getPath();
        System.arraycopy(webApps, 0, args, 1, webApps.length);
        return launch(args);
    }

    /** Runs the host launcher with these arguments and returns the URL it prints. */
    public static String launch(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            HostLauncher.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    /** Asks the question while the host thread runs a request, then lets the request end. */
    public static <T> T whileTheHostRuns(Callable<T> question) throws Exception {
        MatlabExecutor host = MatlabFactory.getMVM().getExecutor();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        FutureResult<Object> request = host.submit(() -> {
            running.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // ends the request
            }
        });
        running.await();
        try {
            return question.call();
        } finally {
            release.countDown();
            request.get();
        }
    }

    /** Posts the payload to the path and returns the answer's whole payload. */
    public static JsonObject post(String path, String payload) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + WebServerConfig.getHTTPPort() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(payload.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(IOUtils.toString(in, "UTF-8")).getAsJsonObject();
        }
    }

    /** Posts one message of the type to the secure path and returns the first response of the response type. */
    public static JsonObject ask(String type, String message, String responseType) throws Exception {
        JsonObject payload = post(SECURE, "{\"uuid\":\"u1\",\"messages\":{\"" + type + "\":[" + message + "]}}");
        return payload.getAsJsonObject("messages").getAsJsonArray(responseType).get(0).getAsJsonObject();
    }

    /** The fault code of a response message's first fault. */
    public static String faultCode(JsonObject response) {
        return response.getAsJsonArray("messageFaults").get(0).getAsJsonObject().get("faultCode").getAsString();
    }
}
