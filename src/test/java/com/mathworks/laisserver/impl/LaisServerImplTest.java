package com.mathworks.laisserver.impl;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistryFactory;
import com.mathworks.cosg.CosgResponseWrapper;
import com.mathworks.matlabserver.testutil.ConnectorClient;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.client.transport.LongPollingTransport;
import org.eclipse.jetty.client.HttpClient;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaisServerImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<LaisServerImpl> servers = new ArrayList<LaisServerImpl>();

    public static class StateRequest {
        String query;
    }

    @After
    public void stopServers() throws Exception {
        for (LaisServerImpl server : servers) {
            server.stop();
        }
    }

    private int start(Map<String, String> webPaths) throws Exception {
        LaisServerImpl server = new LaisServerImpl();
        servers.add(server);
        return server.start(null, webPaths);
    }

    private static int firstFreePort(int from) {
        for (int port = from; ; port++) {
            try (ServerSocket socket = new ServerSocket()) {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(port));
                return port;
            } catch (IOException e) {
                // taken
            }
        }
    }

    private static String request(int port, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        return IOUtils.toString(connection.getInputStream(), "UTF-8");
    }

    @Test
    public void servesWebPathsOnFirstFreePortAndSecondStartTakesNext() throws Exception {
        File a = folder.newFolder("a");
        File b = folder.newFolder("b");
        FileUtils.writeStringToFile(new File(a, "a.txt"), "file a");
        FileUtils.writeStringToFile(new File(b, "b.txt"), "file b");
        Map<String, String> webPaths = new LinkedHashMap<String, String>();
        webPaths.put("/pathA", a.getPath());
        webPaths.put("/pathB", b.getPath());

        int expected = firstFreePort(32415);
        int port = start(webPaths);
        assertEquals(expected, port);
        assertEquals("file a", request(port, "/pathA/a.txt", null));
        assertEquals("file b", request(port, "/pathB/b.txt", null));

        assertEquals(firstFreePort(port + 1), start(null));
    }

    @Test
    public void jsonServletAnswersRegisteredCosgTypeAndFaultsUnknownType() throws Exception {
        CosgRegistryFactory.getRegistry().registerMessageHandler("LaisTestState", new CosgMessageHandler() {
            @Override
            public CosgResponseWrapper handle(String type, Object payload) {
                final String query = ((StateRequest) payload).query;
                return new CosgResponseWrapper<String>() {
                    public String getType() {
                        return "LaisTestStateResponse";
                    }

                    public String getData() {
                        return "{\"answer\":\"" + query + "\"}";
                    }
                };
            }
        }, StateRequest.class, String.class);
        int port = start(null);

        assertEquals("{\"uuid\":\"1\",\"fault\":null,\"messages\":{\"LaisTestStateResponse\":[{\"answer\":\"idle?\"}]}}",
                request(port, "/messageservice/json", "{\"uuid\":\"1\",\"messages\":{\"LaisTestState\":[{\"query\":\"idle?\"}]}}"));
        assertEquals("{\"uuid\":\"2\",\"fault\":{\"message\":\"Supplied JSON message is invalid or missing required "
                        + "information.\",\"faultCode\":\"Request.InvalidMessage\",\"faultConditions\":null},\"messages\":null}",
                request(port, "/messageservice/json", "{\"uuid\":\"2\",\"messages\":{\"NoSuchType\":[{}]}}"));
    }

    @Test
    public void theLaunchersServerAnswersTheHostsExecutionState() throws Exception {
        int port = new URL(ConnectorClient.launch("lais")).getPort();
        String state = "{\"uuid\":\"1\",\"messages\":{\"MatlabExecutionState\":[{}]}}";
        assertTrue(ConnectorClient.whileTheHostRuns(() -> request(port, "/messageservice/json", state)).contains("\"BUSY\""));
        assertTrue(request(port, "/messageservice/json", state).contains("\"UNSET\""));
    }

    @Test
    public void cometMessageOnMatlabChannelReachesMessageServiceAndReplyComesBack() throws Exception {
        int port = start(null);
        final MessageService messageService = MessageServiceFactory.getMessageService();
        messageService.subscribe("/lais/request", new Subscriber() {
            @Override
            public void handle(Message message) {
                Object text = ((Map) message.getData()).get("text");
                messageService.publish("/lais/response", Collections.singletonMap("echo", text));
            }
        });

        HttpClient httpClient = new HttpClient();
        httpClient.start();
        BayeuxClient client = new BayeuxClient("http://localhost:" + port + "/cometd",
                LongPollingTransport.create(null, httpClient));
        try {
            final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(1);
            final CountDownLatch subscribed = new CountDownLatch(1);
            client.handshake();
            assertTrue(client.waitFor(5000, BayeuxClient.State.CONNECTED));
            client.getChannel("/meta/subscribe").addListener(new ClientSessionChannel.MessageListener() {
                public void onMessage(ClientSessionChannel channel, org.cometd.bayeux.Message message) {
                    subscribed.countDown();
                }
            });
            client.getChannel("/matlab/lais/response").subscribe(new ClientSessionChannel.MessageListener() {
                public void onMessage(ClientSessionChannel channel, org.cometd.bayeux.Message message) {
                    replies.offer(message.getData());
                }
            });
            assertTrue(subscribed.await(5, TimeUnit.SECONDS));
            client.getChannel("/matlab/lais/request").publish("{\"text\":\"hello\"}");

            assertEquals(Collections.singletonMap("echo", "hello"), replies.poll(5, TimeUnit.SECONDS));
        } finally {
            client.disconnect(1000);
            httpClient.stop();
        }
    }

    @Test
    public void stopEndsServerAndResetsPort() throws Exception {
        LaisServerImpl server = new LaisServerImpl();
        int port = server.start();
        assertTrue(server.isRunning());
        assertEquals(port, server.getPort());

        server.stop();
        assertFalse(server.isRunning());
        assertEquals(0, server.getPort());
        try {
            request(port, "/", null);
            assertTrue("still answers", false);
        } catch (IOException expected) {
            // refused
        }
    }
}
