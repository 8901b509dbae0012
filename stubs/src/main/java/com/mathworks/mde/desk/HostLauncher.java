// Stand-in for the host desktop program that loads the connector: it installs the plain host and
// starts the connector server (or, by argument, the LAIS server), prints its URL and runs until stopped.
package com.mathworks.mde.desk;

import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.laisserver.impl.LaisServerImpl;
import com.mathworks.matlabserver.connector.api.AutoStart;
import com.mathworks.matlabserver.connector.api.ClassLoaderHelper;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.matlabserver.connector.util.ConfigReader;
import com.mathworks.matlabserver.connector.util.SessionNonceHelper;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.MobileProxyServer;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebAppManager;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.matlabstate.MatlabExecutionStateRegistrar;
import com.mathworks.matlabserver.workercommon.handler.EvalListenerRegistrar;
import com.mathworks.matlabserver.workercommon.util.BreakpointSyncHelper;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage: {@code HostLauncher [settings.properties [name=folder ...]]} starts the connector server on
 * the settings' HTTPPort (0 picks a free port), with each folder served as a web app under its name;
 * {@code HostLauncher lais [deployDir [/webPath=folder ...]]} starts the LAIS server instead. Either
 * runs until the process is stopped (Ctrl-C).
 */
public class HostLauncher {

    /** Idle time after which a connection is closed, in milliseconds. */
    private static final int IDLE_TIMEOUT = 300000;

    public static void main(String[] args) throws Exception {
        MatlabFactory.init(MatlabMCRFactory.getForCurrentMCR(), MvmContext.get());
        // what the desktop does as it starts: it loads auto-start, which waits for the host's first
        // prompt, and has the execution state follow the host
        Class.forName(AutoStart.class.getName());
        EvalListenerRegistrar.registerExecutionListener();
        String url;
        if (args.length > 0 && args[0].equals("lais")) {
            Map<String, String> webPaths = new LinkedHashMap<String, String>();
            for (int i = 2; i < args.length; i++) {
                String[] webPath = args[i].split("=", 2);
                webPaths.put(webPath[0], webPath[1]);
            }
            final LaisServerImpl lais = new LaisServerImpl();
            int port = lais.start(args.length > 1 ? args[1] : null, webPaths);
            // the execution state handler answers on the LAIS JSON servlet too
            MatlabExecutionStateRegistrar.register();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(lais)));
            url = "http://localhost:" + port + "/";
        } else {
            if (args.length > 0) {
                ConfigReader.init(args[0]);
            }
            WebAppManager webApps = new WebAppManager();
            for (int i = 1; i < args.length; i++) {
                String[] webApp = args[i].split("=", 2);
                webApps.addWebApp(webApp[0], webApp[1]);
            }
            MobileProxyServer.startServer(WebServerConfig.getHTTPPort(), IDLE_TIMEOUT);
            // what the desktop then starts in the connector: the execution state handler, and editor
            // and breakpoint sync with the debugger channels
            MatlabExecutionStateRegistrar.register();
            new BreakpointSyncHelper().initBreakpointSync();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(null)));
            // the connector's classes stand on the launcher's own class path: no jars to load them from
            ClassLoaderHelper.initialize(new String[0]);
            url = SessionNonceHelper.applyNonce(Connector.getUrl("/"));
        }
        // the host at its first prompt
        MvmContext.get().getExecutor().submit(new MatlabEvalRequest("")).get();
        System.out.println(url);
    }

    private static void stop(LaisServerImpl lais) {
        try {
            if (lais != null) {
                lais.stop();
            } else {
                MobileProxyServer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
