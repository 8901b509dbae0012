package com.mathworks.matlabserver.webappcommon.comet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mathworks.matlabserver.connector.util.ConfigReader;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.testutil.ConnectorClient;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
        String url = ConnectorClient.launch(folder, "HTTPPort=0\nEnableStreamingEval=true\nAddMLExecutionListener=true\n");
        httpClient = new HttpClient();
        httpClient.start();
        client = new BayeuxClient(url + "cometd", LongPollingTransport.create(null, httpClient));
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
    public void twoEvalRequestsStreamTheirOutputAndCompletion() throws Exception {
        BlockingQueue<Message> responses = subscribe("/matlab/eval/response/**");
        // one batch, so the server takes the two commands in the order they were sent
        client.batch(new Runnable() {
            public void run() {
                client.getChannel("/matlab/eval/request").publish("x = 1");
                client.getChannel("/matlab/eval/request").publish("disp(2)");
            }
        });

        // (messages that reach the client in different HTTP responses may pass each other)
        StringBuilder output = new StringBuilder();
        int completions = 0;
        while (completions < 2 || output.indexOf("x = 1") < 0 || output.indexOf("disp(2)") < 0) {
            Message message = responses.poll(5, TimeUnit.SECONDS);
            if (message.getChannel().equals("/matlab/eval/response/completion")) {
                assertEquals("Done: success", message.getData());
                completions++;
            } else {
                assertEquals("/matlab/eval/response/output", message.getChannel());
                output.append(message.getData());
            }
        }
        assertEquals(2, completions);
        assertTrue(output.toString(), output.toString().contains("mls.internal.preMessageByClientType("));
    }

    @Test
    public void evalRequestThatDoesNotComeOverALocalCometConnectionRunsAsAFailure() throws Exception {
        BlockingQueue<Message> responses = subscribe("/matlab/eval/response/*");
        // the same command, sent as an opaque JSON message
        String data = new Gson().toJson(new Gson().toJson("x = 2").getBytes("UTF-8"));
        ConnectorClient.post(ConnectorClient.SECURE, "{\"uuid\":\"u1\",\"messages\":{\"OpaqueRequestMessage\":[{\"uuid\":\"o1\","
                + "\"opaqueMessageDOs\":[{\"channel\":\"/eval/request\",\"data\":" + data + "}]}]}}");

        StringBuilder output = new StringBuilder();
        boolean completed = false;
        while (!completed || output.indexOf("error('Failed')") < 0) {
            Message message = responses.poll(5, TimeUnit.SECONDS);
            if (message.getChannel().endsWith("/completion")) {
                completed = true;
            } else {
                output.append(message.getData());
            }
        }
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
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        MatlabFactory.getMVM().getExecutor().submit(new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        assertTrue(started.await(30, TimeUnit.SECONDS));
        assertTrue(matlabBusy());
        release.countDown();
        // the host is idle once a request after it is done
        MatlabFactory.getMVM().getExecutor().submit(new Runnable() {
            public void run() {
            }
        }).get();
        assertFalse(matlabBusy());
    }

    private static boolean matlabBusy() throws Exception {
        JsonObject state = ConnectorClient.ask("CosgRequestMessageContainer",
                "{\"uuid\":\"s1\",\"type\":\"MatlabExecutionState\",\"data\":{}}", "MatlabExecutionStateResponse");
        assertEquals("MatlabExecutionState", state.get("messageType").getAsString());
        return state.getAsJsonObject("data").get("matlabBusy").getAsBoolean();
    }
}
