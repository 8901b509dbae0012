package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.testutil.ConnectorClient;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;
import com.mathworks.matlabserver.workercommon.dispatch2.CoreRequestHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.mathworks.matlabserver.testutil.ConnectorClient.ask;
import static com.mathworks.matlabserver.testutil.ConnectorClient.faultCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sessions, path, figures, compute resource, client info, router login, service registry and exit,
 * as a client asks for them of the started connector server. Sessions are saved under the user's
 * home, which the connector reads from user.home when it starts: here a temporary folder.
 */
public class ServiceJobsJsonTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /** The launcher\'s settings file, outside the home folder. */
    @ClassRule
    public static final TemporaryFolder settings = new TemporaryFolder();

    private static String userHome;

    @BeforeClass
    public static void start() throws Exception {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
        ConnectorClient.launch(settings, "HTTPPort=0\n");
    }

    @AfterClass
    public static void stop() throws Exception {
        MobileProxyServer.stop();
        System.setProperty("user.home", userHome);
    }

    private static JsonObject save(String name, String clientProperties) throws Exception {
        return ask("SaveSessionRequestMessage", "{\"uuid\":\"s1\",\"sessionData\":{\"sessionName\":{\"name\":\"" + name
                + "\"},\"clientProperties\":\"" + clientProperties + "\"}}", "SaveSessionResponseMessage");
    }

    private static JsonObject load(String name) throws Exception {
        return ask("LoadSessionRequestMessage", "{\"uuid\":\"l1\",\"sessionName\":{\"name\":\"" + name + "\"}}",
                "LoadSessionResponseMessage").getAsJsonObject("sessionData");
    }

    @Test
    public void sessionIsSavedListedLoadedAndDeleted() throws Exception {
        assertEquals(0, save("work", "{\\\"layout\\\":2}").getAsJsonArray("messageFaults").size());
        assertTrue(ask("ListSessionRequestMessage", "{\"uuid\":\"ls1\"}", "ListSessionResponseMessage")
                .getAsJsonArray("sessionNameList").toString().contains("{\"name\":\"work\"}"));
        assertEquals("{\"layout\":2}", load("work").get("clientProperties").getAsString());

        assertEquals(0, ask("DeleteSessionRequestMessage", "{\"uuid\":\"d1\",\"sessionName\":{\"name\":\"work\"}}",
                "DeleteSessionResponseMessage").getAsJsonArray("messageFaults").size());
        assertFalse(new File(home.getRoot(), ".session/work/client.json").exists());
        assertFalse(load("work").has("clientProperties"));
    }

    @Test
    public void sessionRequestsWithoutDataOrWithANameOutsideTheSessionFolderFault() throws Exception {
        assertEquals("Request.InvalidMessage", faultCode(ask("SaveSessionRequestMessage", "{\"uuid\":\"s2\"}",
                "SaveSessionResponseMessage")));
        JsonObject payload = ConnectorClient.post(ConnectorClient.SECURE, "{\"uuid\":\"u1\",\"messages\":"
                + "{\"SaveSessionRequestMessage\":[{\"uuid\":\"s3\",\"sessionData\":{\"sessionName\":{\"name\":\"../x\"}}}]}}");
        assertEquals("Sessions.Error", payload.getAsJsonObject("fault").get("faultCode").getAsString());
        assertFalse(new File(home.getRoot(), "x").exists());
    }

    @Test
    public void editorFilesInTwoFoldersLoadBackUnderTheirOwnPaths() throws Exception {
        String lib = home.getRoot().getPath() + "/lib/f.m";
        String src = home.getRoot().getPath() + "/src/g.m";
        ask("SaveSessionRequestMessage", "{\"uuid\":\"s4\",\"sessionData\":{\"sessionName\":{\"name\":\"files\"},"
                + "\"editorFiles\":[{\"path\":\"" + lib + "\"},{\"path\":\"" + src + "\"}]}}", "SaveSessionResponseMessage");
        JsonArray files = load("files").getAsJsonArray("editorFiles");
        assertEquals(lib, files.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(src, files.get(1).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void deleteWithoutANameAnswersWithTheSessionFault() throws Exception {
        assertEquals("Request.InvalidMessage", faultCode(ask("DeleteSessionRequestMessage", "{\"uuid\":\"d2\"}",
                "DeleteSessionResponseMessage")));
    }

    @Test
    public void storedSessionDataThatCannotBeReadIsOverwrittenBySave() throws Exception {
        for (String stored : new String[]{"[1]", "{\"commandHistory\":[{\"time\":\"\"}]}"}) {
            File folder = new File(home.getRoot(), ".session/unread");
            folder.mkdirs();
            Files.write(new File(folder, "client.json").toPath(), stored.getBytes(StandardCharsets.UTF_8));
            assertEquals(0, save("unread", "{}").getAsJsonArray("messageFaults").size());
            assertEquals("{}", load("unread").get("clientProperties").getAsString());
        }
    }

    @Test
    public void newSessionDiscardsTheDataSavedUnderItsName() throws Exception {
        save("again", "{}");
        assertEquals("again", ask("NewSessionRequestMessage", "{\"uuid\":\"n1\",\"sessionName\":{\"name\":\"again\"}}",
                "NewSessionResponseMessage").getAsJsonObject("sessionData").getAsJsonObject("sessionName")
                .get("name").getAsString());
        assertFalse(load("again").has("clientProperties"));
    }

    @Test
    public void lastUsedSessionOfAFolderWithoutSessionsIsANewDefault() throws Exception {
        File sessionHome = home.newFolder("empty");
        JsonObject lastUsed = ask("LastUsedSessionRequestMessage", "{\"uuid\":\"lu1\",\"sessionHomeDir\":\""
                + sessionHome.getPath() + "\"}", "LastUsedSessionResponseMessage");
        assertEquals("lu1", lastUsed.get("uuid").getAsString());
        assertEquals("default", lastUsed.getAsJsonObject("sessionData").getAsJsonObject("sessionName")
                .get("name").getAsString());
        assertTrue(new File(sessionHome, ".session/default/client.json").exists());
    }

    @Test
    public void folderIsAddedToThePathAndMoved() throws Exception {
        assertEquals(0, ask("AddFolderToPathRequestMessage", "{\"uuid\":\"p1\",\"folder\":\"/tmp/a\"}",
                "AddFolderToPathResponseMessage").getAsJsonArray("messageFaults").size());
        assertEquals(0, ask("MoveFolderOnPathRequestMessage", "{\"uuid\":\"p2\",\"originalFolder\":\"/tmp/a\","
                + "\"newFolder\":\"/tmp/b\"}", "MoveFolderOnPathResponseMessage").getAsJsonArray("messageFaults").size());
    }

    @Test
    public void pathChangeThatFailsIsAnsweredWithAFault() {
        // a facade without a path manager
        MessageContainerDO container = new MessageContainerDO();
        container.addMessage(AddFolderToPathRequestMessageDO.class, new AddFolderToPathRequestMessageDO());
        new CoreRequestHandler(new DesktopServicesFacadeImpl()).handleMatlabRequests(container);
        assertEquals("GeneralServerFault", container.getMessage(AddFolderToPathResponseMessageDO.class)
                .getMessageFaults().get(0).getFaultCode());
        assertEquals(null, container.getMessage(AddFolderToPathRequestMessageDO.class));
    }

    @Test
    public void figuresAndGraphicsAreAskedOfThePlainHost() throws Exception {
        // the plain host returns no figure list, which the connector answers with a fault
        assertEquals("GeneralServerFault", faultCode(ask("GetFiguresRequestMessage", "{\"uuid\":\"g1\"}",
                "GetFiguresResponseMessage")));
        assertEquals("GeneralServerFault", faultCode(ask("FigureRequestMessage", "{\"uuid\":\"g2\"}",
                "FigureResponseMessage")));
        JsonObject graphics = ask("GetGraphicsRequestMessage", "{\"uuid\":\"g3\",\"hgBase64\":{\"width\":100,"
                + "\"height\":80,\"dpi\":96}}", "GetGraphicsResponseMessage");
        assertEquals("g3", graphics.get("uuid").getAsString());
        assertEquals(0, graphics.getAsJsonArray("hgBase64").size());
    }

    @Test
    public void computeResourceIsCreatedAndReadBack() throws Exception {
        JsonObject created = ask("NewComputeResourceRequest", "{\"uuid\":\"c1\"}", "NewComputeResourceResponse")
                .getAsJsonObject("computeInfo");
        assertEquals("http://localhost:" + WebServerConfig.getHTTPPort(), created.get("routingHost").getAsString());
        assertEquals(created, ask("GetCurrentComputeResourceRequest", "{\"uuid\":\"c2\"}",
                "GetCurrentComputeResourceResponse").getAsJsonObject("computeInfo"));
    }

    @Test
    public void clientInfoNamesThisHost() throws Exception {
        JsonObject info = ask("ClientInfoRequestMessage", "{\"uuid\":\"i1\"}", "ClientInfoResponseMessage");
        assertEquals(InetAddress.getLocalHost().getHostName(), info.get("hostName").getAsString());
        assertEquals(InetAddress.getLocalHost().getHostAddress(), info.get("ipaddress").getAsString());
    }

    @Test
    public void routerLoginAndServiceRegistryAreAnswered() throws Exception {
        JsonObject login = ask("RouterLoginRequestMessage", "{\"uuid\":\"r1\",\"login\":\"bob\",\"password\":\"x\"}",
                "RouterLoginResponseMessage");
        assertEquals("bob", login.getAsJsonObject("userInfo").get("displayName").getAsString());
        assertEquals("http://localhost:" + WebServerConfig.getHTTPPort() + "/",
                login.getAsJsonArray("loginEndPoints").get(0).getAsString());
        assertEquals(0, ask("ServiceRegistryRequestMessage", "{\"uuid\":\"r2\"}", "ServiceRegistryResponseMessage")
                .getAsJsonObject("serviceEndPoints").entrySet().size());
    }

    @Test
    public void exitStopsTheEvalServiceAfterItsDelay() throws Exception {
        try {
            assertEquals(0, ConnectorClient.post(ConnectorClient.SECURE,
                    "{\"uuid\":\"u1\",\"messages\":{\"ExitRequestMessage\":[{\"uuid\":\"x1\"}]}}")
                    .getAsJsonObject("messages").entrySet().size());
            assertFalse(EvalStopFlag.interruptRequested);
            // the exit task runs five seconds later and stops the eval service; the plain host has no
            // version-specific exit to inject, so the process stays up
            for (int i = 0; i < 100 && !EvalStopFlag.interruptRequested; i++) {
                Thread.sleep(100);
            }
            assertTrue(EvalStopFlag.interruptRequested);
            assertTrue(MobileProxyServer.isRunning());
        } finally {
            EvalStopFlag.interruptRequested = false;
        }
    }
}
