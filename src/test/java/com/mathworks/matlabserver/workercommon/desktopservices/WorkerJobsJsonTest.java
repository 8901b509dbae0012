package com.mathworks.matlabserver.workercommon.desktopservices;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.testutil.ConnectorClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.mathworks.matlabserver.testutil.ConnectorClient.ask;
import static com.mathworks.matlabserver.testutil.ConnectorClient.faultCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The worker jobs as a client asks for them: JSON messages posted to the started connector server,
 * answered through the desktop services facade on the host stand-in.
 */
public class WorkerJobsJsonTest {

    private static final String TRUNCATED = "ComputeService.EvalTruncateResultWarning";

    @BeforeClass
    public static void start() throws Exception {
        // a two second limit on MATLAB operations, read when the eval service is made
        MatlabServerConfigFactory.getConfig().setMvmEvalRequestTimeout(2);
        MobileProxyServer.startServer(0, 300000);
    }

    @AfterClass
    public static void stop() throws Exception {
        MobileProxyServer.stop();
    }

    private static JsonObject eval(String mcode, int timeout) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("uuid", "e1");
        request.addProperty("mcode", mcode);
        request.addProperty("timeout", timeout);
        return ask("EvalRequestMessage", request.toString(), "EvalResponseMessage");
    }

    @Test
    public void evalAnswersWithTheCommandWindowText() throws Exception {
        JsonObject first = eval("x = 1", 0);
        assertEquals("e1", first.get("uuid").getAsString());
        assertEquals("x = 1", first.get("responseStr").getAsString());
        assertFalse(first.get("isError").getAsBoolean());
        assertEquals(0, first.getAsJsonArray("messageFaults").size());
        assertEquals("disp(2)", eval("disp(2)", 0).get("responseStr").getAsString());
    }

    @Test
    public void longEvalOutputKeepsItsLast550LinesWithAWarning() throws Exception {
        StringBuilder mcode = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            mcode.append("disp(").append(i).append(")\n");
        }
        JsonObject response = eval(mcode.toString(), 0);
        assertEquals(TRUNCATED, faultCode(response));
        assertTrue(response.get("responseStr").getAsString().startsWith("disp(50)\n"));
    }

    @Test
    public void longEvalOutputKeepsItsTailWithAWarning() throws Exception {
        // over 44000 characters: the last 44000 are kept
        JsonObject response = eval(StringUtils.repeat("a", 44050), 0);
        assertEquals(TRUNCATED, faultCode(response));
        assertEquals(44000, response.get("responseStr").getAsString().length());
        // over the 44100 that the output writer holds: it keeps the last half
        response = eval(StringUtils.repeat("b", 50000), 0);
        assertEquals(TRUNCATED, faultCode(response));
        assertEquals(22050, response.get("responseStr").getAsString().length());
    }

    @Test
    public void emptyCommandAnswersWithEmptyText() throws Exception {
        JsonObject response = eval("", 0);
        assertEquals("", response.get("responseStr").getAsString());
        assertEquals(0, response.getAsJsonArray("messageFaults").size());
    }

    @Test
    public void opaqueFevalAnswersWithTheEmptyResultOfThePlainHost() throws Exception {
        JsonObject response = ask("FEvalOpaqueRequestMessage",
                "{\"uuid\":\"f1\",\"function\":\"plus\",\"arguments\":[\"1\",\"2\"],\"nargout\":1}",
                "FEvalOpaqueResponseMessage");
        assertEquals("f1", response.get("uuid").getAsString());
        assertEquals("", response.get("results").getAsString());
        assertFalse(response.get("error").getAsBoolean());
    }

    @Test
    public void interruptStopsWhatTheHostThreadRuns() throws Exception {
        CountDownLatch interrupted = blockHost();
        assertEquals("i1", ask("InterruptRequestMessage", "{\"uuid\":\"i1\"}", "InterruptResponseMessage")
                .get("uuid").getAsString());
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void workspaceOfThePlainHostIsEmpty() throws Exception {
        JsonObject response = ask("WorkspaceRequestMessage", "{\"uuid\":\"w1\"}", "WorkspaceResponseMessage");
        assertEquals("w1", response.get("uuid").getAsString());
        assertFalse(response.has("variableInfo"));
    }

    @Test
    public void variableEditorQueriesAndChangesAVariable() throws Exception {
        JsonObject info = ask("VariableRequestMessage", "{\"uuid\":\"v1\",\"variableNames\":[\"x\"]}",
                "VariableResponseMessage").getAsJsonArray("variableMetaInfo").get(0).getAsJsonObject();
        assertEquals("x", info.get("name").getAsString());
        assertFalse(info.get("exists").getAsBoolean());
        assertTrue(ask("VariableChangeRequestMessage", "{\"uuid\":\"v2\",\"variableName\":\"x\","
                + "\"valueText\":[[\"1\",\"2\"]],\"startRow\":0,\"startColumn\":0}",
                "VariableChangeResponseMessage").get("succeeded").getAsBoolean());
    }

    @Test
    public void tabCompletionAnswersWithoutCompletions() throws Exception {
        JsonObject response = ask("TabCompletionRequestMessage", "{\"uuid\":\"t1\",\"partialString\":\"pl\"}",
                "TabCompletionResponseMessage");
        assertEquals("pl", response.get("partialString").getAsString());
        assertEquals(0, response.getAsJsonArray("completions").size());
    }

    @Test
    public void formatCodeReportsTheRowsOfAReversedSelection() throws Exception {
        JsonObject response = ask("FormatCodeRequestMessage",
                "{\"uuid\":\"fc1\",\"code\":\"a = 1;\\nb = 2;\\n\",\"startOfSelection\":9,\"endOfSelection\":8}",
                "FormatCodeResponseMessage");
        assertEquals(7, response.get("startOfFormattedCode").getAsInt());
        assertEquals(13, response.get("endOfFormattedCode").getAsInt());
        assertEquals(9, response.get("adjustedStartOfSelection").getAsInt());
        assertEquals(8, response.get("adjustedEndOfSelection").getAsInt());
        assertEquals(-1, response.get("adjustedCursorPosition").getAsInt());
    }

    @Test
    public void codeAnalyzerAndSyntaxHighlightingAnswerEmpty() throws Exception {
        assertEquals(0, ask("CodeAnalyzerRequestMessage", "{\"uuid\":\"a1\"}", "CodeAnalyzerResponseMessage")
                .getAsJsonArray("messages").size());
        assertEquals(0, ask("SyntaxHighlightingRequestMessage", "{\"uuid\":\"s1\",\"code\":\"x=1\"}",
                "SyntaxHighlightingResponseMessage").getAsJsonArray("tokens").size());
    }

    @Test
    public void enabledFeaturesKeepTheLicenceCheck() throws Exception {
        JsonObject features = ask("EnabledFeaturesRequestMessage", "{\"uuid\":\"ef1\"}",
                "EnabledFeaturesResponseMessage").getAsJsonObject("features");
        assertFalse(features.get("isSimulinkCmdEnabled").getAsBoolean());
        assertTrue(features.get("isWebSocketEnabled").getAsBoolean());
    }

    @Test
    public void evalOverItsTimeLimitIsInterruptedAndFaults() throws Exception {
        CountDownLatch interrupted = blockHost();
        JsonObject response = eval("pause(60)", 1);
        assertTrue(response.get("isError").getAsBoolean());
        assertTrue(response.get("responseStr").getAsString().contains("longer than 1 seconds"));
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        assertEquals("x", eval("x", 0).get("responseStr").getAsString());
    }

    @Test
    public void opaqueFevalTimeoutsFault() throws Exception {
        // over the configured two seconds: refused without reaching MATLAB
        assertEquals("Request.InvalidMessage", faultCode(ask("FEvalOpaqueRequestMessage",
                "{\"uuid\":\"f2\",\"function\":\"plus\",\"arguments\":[],\"nargout\":0,\"timeoutMs\":2001}",
                "FEvalOpaqueResponseMessage")));
        // within it, but MATLAB is busy: times out and interrupts
        CountDownLatch interrupted = blockHost();
        assertEquals("Request.Timeout", faultCode(ask("FEvalOpaqueRequestMessage",
                "{\"uuid\":\"f3\",\"function\":\"plus\",\"arguments\":[],\"nargout\":0,\"timeoutMs\":200}",
                "FEvalOpaqueResponseMessage")));
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
    }

    /** Occupies the host thread until it is interrupted; returns once the host thread is in it. */
    private static CountDownLatch blockHost() throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        MatlabMCRFactory.getForCurrentMCR().whenMatlabReady(new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
            }
        });
        assertTrue(started.await(30, TimeUnit.SECONDS));
        return interrupted;
    }
}
