package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.matlabserver.connector.api.matlab.AutoStartHelper;
import com.mathworks.matlabserver.testutil.ConnectorClient;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The connector server as the host launcher starts it, on a free port (HTTPPort=0 in its settings).
 */
public class ConnectorServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String url;

    @Before
    public void start() throws Exception {
        url = ConnectorClient.launch(folder, "HTTPPort=0\n");
    }

    @After
    public void stop() throws Exception {
        MobileProxyServer.stop();
    }

    private JsonObject post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        OutputStream body = connection.getOutputStream();
        body.write(json.getBytes("UTF-8"));
        body.close();
        return new JsonParser().parse(IOUtils.toString(connection.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    private static JsonObject first(JsonObject response, String type) {
        return response.getAsJsonObject("messages").getAsJsonArray(type).get(0).getAsJsonObject();
    }

    @Test
    public void startListensOnThePrintedUrlAndStopEndsIt() throws Exception {
        assertEquals("http://localhost:" + WebServerConfig.getHTTPPort() + "/", url);
        assertTrue(MobileProxyServer.isRunning());
        // the desktop's auto-start, waiting for the host's first prompt
        assertTrue(AutoStartHelper.invokedStartServiceIfApplicable.get());
        assertEquals(200, ((HttpURLConnection) new URL(url + "messageservice/json").openConnection()).getResponseCode());

        MobileProxyServer.stop();
        assertFalse(MobileProxyServer.isRunning());
        try {
            new URL(url + "messageservice/json").openConnection().getInputStream();
            fail("the stopped server still answers");
        } catch (ConnectException expected) {
        }
    }

    private static String executionState() throws Exception {
        return ConnectorClient.ask("CosgRequestMessageContainer", "{\"uuid\":\"s1\",\"type\":\"MatlabExecutionState\","
                + "\"data\":{}}", "MatlabExecutionStateResponse").getAsJsonObject("data").get("interpretedStatus").getAsString();
    }

    @Test
    public void theExecutionStateIsBusyWhileTheHostRunsARequestAndUnsetAfter() throws Exception {
        assertEquals("BUSY", ConnectorClient.whileTheHostRuns(ConnectorServerTest::executionState));
        assertEquals("UNSET", executionState());
    }

    @Test
    public void aStartOnAPortInUseEndsWithTheErrorAndLeavesNoServerThreads() throws Exception {
        MobileProxyServer.stop();
        long threads = liveThreads();
        try (ServerSocket taken = new ServerSocket(WebServerConfig.getHTTPPort())) {
            ConnectorClient.launch(folder, "HTTPPort=" + taken.getLocalPort() + "\n");
            fail("the launcher started on a port in use");
        } catch (BindException expected) {
        }
        for (int i = 0; i < 50 && liveThreads() > threads; i++) {
            Thread.sleep(100);
        }
        assertEquals(threads, liveThreads());
    }

    /** The threads that keep a process running. */
    private static long liveThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> !thread.isDaemon()).count();
    }

    @Test
    public void pingIsAnsweredAndAnEmptyRequestFaults() throws Exception {
        JsonObject pong = post("messageservice/json/secure", "{\"uuid\":\"u1\",\"messages\":{\"PingRequestMessage\":[{\"uuid\":\"m1\"}]}}");
        assertEquals("u1", pong.get("uuid").getAsString());
        assertEquals("m1", first(pong, "PingResponseMessage").get("uuid").getAsString());

        JsonObject empty = post("messageservice/json/secure", "{\"uuid\":\"u2\",\"messages\":{}}");
        assertEquals("Request.InvalidMessage", empty.getAsJsonObject("fault").get("faultCode").getAsString());
    }

    @Test
    public void clientTypeCurrentUserLoginAndLogoutAreAnswered() throws Exception {
        JsonObject hello = post("messageservice/json", "{\"uuid\":\"u3\",\"messages\":{"
                + "\"ClientTypeRequestMessage\":[{\"uuid\":\"c1\",\"properties\":{\"type\":\"motw\"}}],"
                + "\"CurrentUserRequestMessage\":[{\"uuid\":\"c2\"}]}}");
        assertEquals("motw", first(hello, "ClientTypeResponseMessage").getAsJsonObject("properties").get("type").getAsString());
        assertEquals("c2", first(hello, "CurrentUserResponseMessage").get("uuid").getAsString());

        JsonObject login = post("messageservice/json", "{\"uuid\":\"u4\",\"messages\":{"
                + "\"LoginRequestMessage\":[{\"uuid\":\"l1\",\"login\":\"alice\",\"password\":\"secret\"}]}}");
        assertEquals("alice", first(login, "LoginResponseMessage").getAsJsonObject("userInfo").get("displayName").getAsString());

        JsonObject logout = post("messageservice/json/secure", "{\"uuid\":\"u5\",\"messages\":{\"LogoutRequestMessage\":[{\"uuid\":\"l2\"}]}}");
        assertEquals(1, logout.getAsJsonObject("messages").getAsJsonArray("LogoutResponseMessage").size());
    }
}
