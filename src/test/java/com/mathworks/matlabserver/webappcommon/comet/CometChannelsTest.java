package com.mathworks.matlabserver.webappcommon.comet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mathworks.matlabserver.connector.util.ConfigReader;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.testutil.ConnectorClient;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.ExecutionStateMonitor;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mde.desk.HostLauncher;
import com.mathworks.mlservices.MLExecutionEvent;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.LongPollingTransport;
import org.eclipse.jetty.client.HttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The CometD channels of the connector as a client uses them: the program started by the host
 * launcher with streaming eval enabled, and a CometD client on /cometd.
 */
public class CometChannelsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpClient httpClient;
    private static BayeuxClient client;

    @BeforeClass
    public static void start() throws Exception {
        File settings = folder.newFile("connector.properties");
        FileUtils.writeStringToFile(settings, "HTTPPort=0\nEnableStreamingEval=true\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            HostLauncher.main(new String[]{settings.getPath()});
        } finally {
            System.setOut(out);
        }
        httpClient = new HttpClient();
        httpClient.start();
        client = new BayeuxClient(printed.toString().trim() + "cometd", LongPollingTransport.create(null, httpClient));
        client.handshake();
        assertTrue(client.waitFor(5000, BayeuxClient.State.CONNECTED));
    }

    @AfterClass
    public static void stop() throws Exception {
        client.disconnect(1000);
        httpClient.stop();
        MobileProxyServer.stop();
        ConfigReader.initNoConfig();
    }

    /** Subscribes to the channel and returns the messages that arrive on it, in order. */
    private static BlockingQueue<Message> subscribe(final String channel) throws InterruptedException {
        final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
        final CountDownLatch subscribed = new CountDownLatch(1);
        ClientSessionChannel.MessageListener replies = new ClientSessionChannel.MessageListener() {
            public void onMessage(ClientSessionChannel c, Message reply) {
                if (channel.equals(reply.get(Message.SUBSCRIPTION_FIELD))) {
                    subscribed.countDown();
                }
            }
        };
        client.getChannel(Channel.META_SUBSCRIBE).addListener(replies);
        client.getChannel(channel).subscribe(new ClientSessionChannel.MessageListener() {
            public void onMessage(ClientSessionChannel c, Message message) {
                received.offer(message);
            }
        });
        assertTrue(subscribed.await(5, TimeUnit.SECONDS));
        client.getChannel(Channel.META_SUBSCRIBE).removeListener(replies);
        return received;
    }

    @Test
    public void opaqueMessageOnAMatlabChannelIsAnsweredOnTheSubscribedChannel() throws Exception {
        BlockingQueue<Message> replies = subscribe("/matlab/echo/response");
        client.getChannel("/matlab/echo/request").publish(Collections.singletonMap("text", "hello"));
        assertEquals(Collections.singletonMap("text", "hello"), replies.poll(5, TimeUnit.SECONDS).getData());
    }

    @Test
    public void twoEvalRequestsStreamTheirOutputBeforeEachCompletion() throws Exception {
        BlockingQueue<Message> responses = subscribe("/matlab/eval/response/**");
        // one batch, so the server takes the two commands in the order they were sent
        client.batch(new Runnable() {
            public void run() {
                client.getChannel("/matlab/eval/request").publish("x = 1");
                client.getChannel("/matlab/eval/request").publish("disp(2)");
            }
        });

        // the output published before each completion
        List<String> outputs = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        while (outputs.size() < 2) {
            Message message = responses.poll(5, TimeUnit.SECONDS);
            if (message.getChannel().equals("/matlab/eval/response/completion")) {
                assertEquals("Done: success", message.getData());
                outputs.add(output.toString());
            } else {
                assertEquals("/matlab/eval/response/output", message.getChannel());
                output.append(message.getData());
            }
        }
        assertTrue(outputs.get(0), outputs.get(0).startsWith("mls.internal.preMessageByClientType("));
        assertTrue(outputs.get(0), outputs.get(0).contains("x = 1"));
        assertTrue(outputs.get(1), outputs.get(1).indexOf("disp(2)") > outputs.get(1).indexOf("x = 1"));
    }

    @Test
    public void evalRequestThatDoesNotComeOverALocalCometConnectionRunsAsAFailure() throws Exception {
        BlockingQueue<Message> responses = subscribe("/matlab/eval/response/*");
        // the same command, sent as an opaque JSON message
        String data = new Gson().toJson(new Gson().toJson("x = 2").getBytes("UTF-8"));
        ConnectorClient.post(ConnectorClient.SECURE, "{\"uuid\":\"u1\",\"messages\":{\"OpaqueRequestMessage\":[{\"uuid\":\"o1\","
                + "\"opaqueMessageDOs\":[{\"channel\":\"/eval/request\",\"data\":" + data + "}]}]}}");

        StringBuilder output = new StringBuilder();
        for (Message message = responses.poll(5, TimeUnit.SECONDS); !message.getChannel().endsWith("/completion");
                message = responses.poll(5, TimeUnit.SECONDS)) {
            output.append(message.getData());
        }
        assertTrue(output.toString(), output.toString().contains("error('Failed')"));
        assertFalse(output.toString(), output.toString().contains("x = 2"));
    }

    @Test
    public void debuggerStepRequestReachesTheDebuggerManager() throws Exception {
        BlockingQueue<Message> states = subscribe("/matlab/editor/debugger/debugger-state-change");
        client.getChannel("/matlab/editor/debugger/debugger-state-request").publish(Collections.emptyMap());
        assertEquals(Collections.singletonMap("isDebugging", false), states.poll(5, TimeUnit.SECONDS).getData());

        // the debugger manager runs its step command on the host, which then prompts again
        final CountDownLatch prompted = new CountDownLatch(1);
        MvmListener listener = new MvmListener() {
            public void mvmChanged(MvmEvent event) {
                prompted.countDown();
            }
        };
        MatlabFactory.getMVM().getEventMgr().addMvmListener(listener, IqmInputRequestEvent.class);
        try {
            client.getChannel("/matlab/editor/debugger/debug-step").publish(Collections.emptyMap());
            assertTrue(prompted.await(5, TimeUnit.SECONDS));
        } finally {
            MatlabFactory.getMVM().getEventMgr().removeMvmListener(listener, IqmInputRequestEvent.class);
        }
    }

    @Test
    public void executionStateRequestAnswersWithTheState() throws Exception {
        // the host's execution services tell the monitor that the interpreter is no longer busy
        ExecutionStateMonitor.getInstance().stateChanged(new MLExecutionEvent(this, MLExecutionEvent.InterpretedStatus.UNSET));
        JsonObject state = ConnectorClient.ask("CosgRequestMessageContainer",
                "{\"uuid\":\"s1\",\"type\":\"MatlabExecutionState\",\"data\":{}}", "MatlabExecutionStateResponse");
        assertEquals("MatlabExecutionState", state.get("messageType").getAsString());
        assertEquals(false, state.getAsJsonObject("data").get("matlabBusy").getAsBoolean());
    }
}
