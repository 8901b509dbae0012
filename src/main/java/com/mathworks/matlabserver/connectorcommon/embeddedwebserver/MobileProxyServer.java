package com.mathworks.matlabserver.connectorcommon.embeddedwebserver;

import com.mathworks.matlabserver.connector.api.ServerFactory;
import com.mathworks.matlabserver.connector.filter.LocalhostFilter;
import com.mathworks.matlabserver.connector.servlet.MatlabServlet;
import com.mathworks.matlabserver.connectorcommon.filter.SessionNonceFilter;
import com.mathworks.matlabserver.connectorcommon.filter.SslFilter;
import com.mathworks.matlabserver.connectorcommon.filter.WebResourceFilter;
import com.mathworks.matlabserver.connectorcommon.servlet.EngineServlet;
import com.mathworks.matlabserver.connectorcommon.servlet.SessionCookieContextHandler;
import com.mathworks.matlabserver.connectorcommon.servlet.UploadServlet;
import com.mathworks.matlabserver.connectorcommon.ssl.SecureConnectorCertificates;
import com.mathworks.matlabserver.connectorcommon.util.DispatcherProvider;
import com.mathworks.matlabserver.connectorcommon.util.UrlHelper;
import com.mathworks.matlabserver.internalconnector.servlet.ContextListenerImpl;
import com.mathworks.matlabserver.internalservices.common.MessagePushProducer;
import com.mathworks.matlabserver.webappcommon.comet.BayeuxServerHack;
import com.mathworks.matlabserver.webappcommon.comet.CommonCometDispatchServiceImpl;
import com.mathworks.matlabserver.webappcommon.transport.json.ConnectorJsonServlet;
import com.mathworks.matlabserver.webappcommon.transport.json.PairingKeyJsonServlet;
import com.mathworks.matlabserver.webappcommon.utils.NetworkChaosFilter;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;

import java.util.EnumSet;
import java.util.logging.Logger;

import javax.servlet.DispatcherType;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.server.CometdServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSocketConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The embedded Jetty server of the connector: one web application at "/", wired by
 * ContextListenerImpl, that answers JSON messages on /messageservice/json and CometD messages on
 * /cometd. Messages on the /matlab channels are dispatched like JSON messages, and the opaque
 * message service pushes its responses back on them.
 */
public class MobileProxyServer {

    static final Logger logger = Logger.getLogger(MobileProxyServer.class.getName());

    /** Guards server, which is null while no server has been started. */
    static final Object serverLock = new Object();
    static Server server = null;
    static BayeuxServerHack bayeux = null;

    /**
     * Starts the server on the given port (0 picks a free one).
     *
     * @param port HTTP port
     * @param timeout maximum idle time of a connection, in milliseconds
     * @return true if a server was started, false if one is already running
     */
    public static Boolean startServer(int port, int timeout) throws Exception {
        synchronized (serverLock) {
            if (server != null && server.isRunning()) {
                logger.warning("The connector server is already running");
                return false;
            }
            Server newServer = new Server();
            SelectChannelConnector connector = new SelectChannelConnector();
            connector.setPort(port);
            connector.setMaxIdleTime(timeout);
            newServer.addConnector(connector);
            SslSocketConnector sslConnector = null;
            if (WebServerConfig.getEnableSecureConnector()) {
                sslConnector = new SslSocketConnector(SecureConnectorCertificates.createSslContextFactory());
                sslConnector.setPort(WebServerConfig.getHTTPSPort());
                sslConnector.setMaxIdleTime(timeout);
                newServer.addConnector(sslConnector);
            }

            SessionCookieContextHandler context = new SessionCookieContextHandler(ServletContextHandler.SESSIONS);
            context.setContextPath("/");
            context.addEventListener(new ContextListenerImpl());

            BayeuxServerHack newBayeux = new BayeuxServerHack();
            context.setAttribute(BayeuxServer.ATTRIBUTE, newBayeux);
            ServletHolder cometd = new ServletHolder(CometdServlet.class);
            cometd.setInitOrder(1);
            context.addServlet(cometd, "/cometd/*");
            // the context's default servlet (no files of its own): every request, "/" too, passes the
            // filters, so a nonce on the browser URL starts a session
            context.addServlet(DefaultServlet.class, "/");
            context.addServlet(new ServletHolder(new ConnectorJsonServlet()), "/messageservice/json/*");
            context.addServlet(new ServletHolder(new UploadServlet()), "/upload");
            context.addServlet(new ServletHolder(MatlabServlet.class), "/matlab/*");
            context.addServlet(new ServletHolder(EngineServlet.class), "/engine/*");
            if (!WebServerConfig.getSuppressPairingKeyJsonServlet()) {
                context.addServlet(new ServletHolder(PairingKeyJsonServlet.class), "/messageservice/pairingkey/json/*");
            }
            addFilters(context);
            addWebApps(context);

            newServer.setHandler(context);
            try {
                newServer.start();
            } catch (Exception e) {
                // a port in use: no half-started server stays up
                newServer.stop();
                throw e;
            }
            // The CometD servlet has started the Bayeux server, and ContextListenerImpl has set up
            // the message service, by now.
            CommonCometDispatchServiceImpl cometDispatchService = new CommonCometDispatchServiceImpl(
                    newBayeux, null, DispatcherProvider.getDispatcher(), "matlab");
            MessageServiceOpaque messageServiceOpaque = MessageServiceFactory.getMessageServiceOpaque();
            if (messageServiceOpaque instanceof MessagePushProducer) {
                ((MessagePushProducer) messageServiceOpaque).addMessagePushConsumer(cometDispatchService);
            }
            ServerFactory.setServerImpl(new MobileProxyServerBase(timeout));
            server = newServer;
            bayeux = newBayeux;
            WebServerConfig.setHTTPPort(connector.getLocalPort());
            if (sslConnector != null) {
                WebServerConfig.setHTTPSPort(sslConnector.getLocalPort());
                SecureConnectorCertificates.ensureCertificateExported();
            }
            logger.info("Connector server started at " + UrlHelper.getUrl("/", true));
            return true;
        }
    }

    /**
     * The localhost filter (it lets remote requests reach the pairing key URIs), the SSL and session
     * nonce filters where WebServerConfig enables them, and the network chaos filter (off until
     * enabled through its own switch).
     */
    private static void addFilters(ServletContextHandler context) {
        EnumSet<DispatcherType> requests = EnumSet.of(DispatcherType.REQUEST);
        FilterHolder localhostFilter = new FilterHolder(LocalhostFilter.class);
        localhostFilter.setInitParameter("whiteList", WebServerConfig.getPairingKeyUriList());
        context.addFilter(localhostFilter, "/*", requests);
        if (WebServerConfig.getEnableSslFilter()) {
            context.addFilter(SslFilter.class, "/*", requests);
        }
        if (WebServerConfig.getEnableSessionNonce()) {
            context.addFilter(SessionNonceFilter.class, "/*", requests);
        }
        context.addFilter(NetworkChaosFilter.class, "/*", requests);
    }

    /** Serves the folder of each web app added through WebAppManager under /name/, through WebResourceFilter. */
    private static void addWebApps(ServletContextHandler context) {
        for (WebAppDescriptor webApp : WebServerConfig.webAppDescList) {
            String path = "/" + webApp.getName() + "/*";
            ServletHolder files = new ServletHolder(DefaultServlet.class);
            files.setInitParameter("resourceBase", webApp.getPath());
            files.setInitParameter("pathInfoOnly", "true");
            files.setInitParameter("dirAllowed", Boolean.toString(WebServerConfig.getDirectoriesListed()));
            context.addServlet(files, path);
            context.addFilter(WebResourceFilter.class, path, EnumSet.of(DispatcherType.REQUEST));
        }
    }

    public static boolean isRunning() {
        synchronized (serverLock) {
            return server != null && server.isRunning();
        }
    }

    public static void stop() throws Exception {
        synchronized (serverLock) {
            if (server != null) {
                server.stop();
                server.join();
                server = null;
                bayeux = null;
            }
        }
    }
}
