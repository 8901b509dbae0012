/*
 * Starts an embedded Jetty server that serves a web application at "/" plus static folders,
 * searching upward from port 32415 for a port where startup passes StartupValidator. Each start
 * attempt builds a fresh server, connector and handler set, so a failed attempt is stopped and its
 * handlers are detached before the next one. The chosen port is kept in a field that getPort
 * reports only while the server runs. stop halts the server and clears the message service
 * builder.
 */
package com.mathworks.laisserver.impl;

import com.mathworks.laisserver.api.Server;
import com.mathworks.laisserver.api.matlab.DynamicClassLoaderHelper;
import com.mathworks.laisserver.api.util.ClassHelper;
import com.mathworks.laisserver.api.util.PortHelper;
import com.mathworks.laisserver.impl.helper.StartupValidator;
import com.mathworks.laisserver.impl.logger.LogHelper;
import com.mathworks.laisserver.impl.logger.NullOutputStream;
import com.mathworks.messageservice.MessageServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class LaisServerImpl implements Server {

    // Default properties
    private final int DEFAULT_PORT = 32415;
    private final int MAX_PORT = 32515;
    // Private variables
    private org.eclipse.jetty.server.Server server = null;
    /**
     * Set only after a validated start, and meaningful only while isRunning is true.
     */
    private int port;

    @Override
    public int start() throws Exception {
        return start(null, null);
    }

    @Override
    public int start(String deployDir, Map<String, String> webPaths) throws Exception {
        // System.err points at a discarding stream for the whole search and is put back in the
        // finally block, even when an exception leaves start.
        PrintStream err = System.err;
        OutputStream nullStream = new NullOutputStream();
        System.setErr(new PrintStream(nullStream));
        // Starts one below the default because each attempt searches from currPort + 1, so the
        // first search begins at 32415.
        int currPort = DEFAULT_PORT - 1;

        try {
            LogHelper.disableLogging();
            while (currPort < MAX_PORT) {
                // From the second attempt on, the previous server is stopped and its handlers are
                // removed before a new one replaces it.
                if (server != null) {
                    server.stop();
                    removeHandlers(server);
                }

                server = new org.eclipse.jetty.server.Server();
                SelectChannelConnector connector = new SelectChannelConnector();
                server.addConnector(connector);
                // On Windows, address reuse lets a second socket bind a port that is already in
                // use, so reuse is turned off to make busy ports fail.
                if (System.getProperty("os.name").startsWith("Windows")) {
                    connector.setReuseAddress(false);
                }

                ContextHandlerCollection contextCollection = new ContextHandlerCollection();
                // getHandlers runs outside the inner try, so an invalid deploy directory ends the
                // search and its IllegalArgumentException leaves start.
                contextCollection.setHandlers(getHandlers(deployDir, webPaths));
                server.setHandler(contextCollection);

                try {
                    // After a failed validation, the next search begins one past the port just
                    // tried; exceptions inside this try are swallowed and the loop goes on.
                    currPort = PortHelper.findNextAvailablePort(currPort + 1, MAX_PORT);
                    connector.setPort(currPort);

                    server.start();
                    if (StartupValidator.isSuccess(currPort)) {
                        port = currPort;
                        break;
                    }
                    // Stopped so that the server does not stay running on a port that failed
                    // validation.
                    server.stop();
                } catch (Exception e) {
                    // continue
                }
            }
        } finally {
            nullStream.close();
            System.setErr(err);
        }
        return getPort();
    }

    @Override
    public boolean isRunning() {
        if (server != null) {
            return server.isRunning();
        }

        return false;
    }

    @Override
    public int getPort() {
        if (isRunning()) {
            return this.port;
        }
        return 0;
    }

    @Override
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
            // The server field is kept, so afterwards isRunning turns false and getPort returns 0.
            MessageServiceFactory.setMessageServiceBuilder(null);
        }
    }

    private Handler[] getHandlers(String deployDir, Map<String, String> webPaths) throws IOException {
        List<Handler> handlers = new ArrayList<>();
        applyWebPaths(handlers, webPaths);
        handlers.add(getBaseWebApp(deployDir));

        return handlers.toArray(new Handler[handlers.size()]);
    }

    private void applyWebPaths(List<Handler> handlers, Map<String, String> webPaths) throws IOException {
        String matlabRoot = DynamicClassLoaderHelper.tryGetMatlabRoot();

        // The MATLAB ui, toolbox and test folders are served at matching paths, but only when a
        // non-empty root is found and the folder exists.
        if (matlabRoot != null && !matlabRoot.isEmpty()) {
            addWebPathIfExists(handlers, "/ui", matlabRoot + File.separator + "ui");
            addWebPathIfExists(handlers, "/toolbox", matlabRoot + File.separator + "toolbox");
            addWebPathIfExists(handlers, "/test", matlabRoot + File.separator + "test");
        }

        if (webPaths != null) {
            // Be as lenient as possible decoding user-passed file paths.
            for (Map.Entry<String, String> path : webPaths.entrySet()) {
                String decodedPath = path.getValue();
                // The path is first decoded with the platform default charset, then as UTF-8 if no
                // such file exists; if neither result names a file, the raw value is served. For
                // example, "a+b" decodes to "a b" both ways, so if only a folder named a+b exists,
                // the raw text is used. A malformed % escape makes URLDecoder throw an
                // IllegalArgumentException out of start.
                File webappFile = new File(URLDecoder.decode(path.getValue()));
                if (!webappFile.exists()) {
                    // Try decoding as UTF-8
                    webappFile = new File(URLDecoder.decode(path.getValue(),
                                    StandardCharsets.UTF_8.toString()));
                }
                if (webappFile.exists()) {
                    // Use the actual file path
                    decodedPath = webappFile.getPath();
                }
                handlers.add(getResourceHandler(path.getKey(), decodedPath));
            }
        }
    }

    private void addWebPathIfExists(List<Handler> handlers, String webPath, String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            handlers.add(getResourceHandler(webPath, file.getPath()));
        }
    }

    private ContextHandler getResourceHandler(String webpath, String path) throws IOException {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setResourceBase(path);

        ContextHandler contextHandler = new ContextHandler();
        contextHandler.setContextPath(webpath);
        contextHandler.setHandler(resourceHandler);

        return contextHandler;
    }

    private Handler getBaseWebApp(String deployDir) {
        if (deployDir == null) {
            // With no deploy directory, the class root of this class is used as the web
            // application.
            deployDir = ClassHelper.getClassRootPath(LaisServerImpl.class);
        }

        File webappFile = new File(URLDecoder.decode(deployDir));
        if (!webappFile.exists()) {
            // Try decoding as UTF-8
            try {
                webappFile = new File(URLDecoder.decode(deployDir,
                                StandardCharsets.UTF_8.toString()));
            } catch (UnsupportedEncodingException e) {}
            
            // Unlike user web paths, a deploy directory that exists under neither decoding is
            // rejected.
            if (!webappFile.exists()) {
                throw new IllegalArgumentException("Invalid deploy directory: " + deployDir);
            }
        }
 
        return new WebAppContext(webappFile.getPath(), "/");
    }

    private static void removeHandlers(org.eclipse.jetty.server.Server server) throws Exception {
        // The cast holds for servers built in start, whose handler is a ContextHandlerCollection,
        // a subclass of HandlerCollection.
        HandlerCollection handlers = (HandlerCollection) server.getHandler();
        for (Handler handler : handlers.getChildHandlers()) {
            handlers.removeHandler(handler);
        }
        server.setHandler(null);
    }
}
