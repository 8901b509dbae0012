/*
 * Wires up the connector when the servlet context starts. It initializes the shared
 * ConnectorCommonInitializer, fills its DesktopServicesFacadeImpl with eval, syntax highlighting,
 * code analyzer, variable editor, path manager and user settings, then registers that facade, its
 * user manager, the client services and two decorated file service chains in the service and
 * client service registries. The eval and asyncEval fields carry state from contextInitialized to
 * contextDestroyed, which unregisters the MVM listeners, shuts down the streaming eval service if
 * one was made, and destroys the initializer. Because configureFacade sets the path manager, it
 * must run before the uniqueness decorator reads it.
 */
package com.mathworks.matlabserver.internalconnector.servlet;

import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.connectorcommon.service.eval.premessage.PreMessageEvalService;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.fileservices.decorator.RehashDecorator;
import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FileServiceConnectorDirect;
import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FilenameConverterConnectorDirect;
import com.mathworks.matlabserver.connectorcommon.fileservices.versioning.MockVersionServiceConnectorImpl;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.ConnectorCommonInitializer;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.desktopservices.MockPathManagerImpl;
import com.mathworks.matlabserver.connectorcommon.servlet.NullContextListener;
import com.mathworks.matlabserver.fileservices.decorator.Base64Decorator;
import com.mathworks.matlabserver.fileservices.decorator.FileServiceUniquenessDecorator;
import com.mathworks.matlabserver.fileservices.impl.FileMessageServiceImpl;
import com.mathworks.matlabserver.internalservices.file.FileMessageService;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.FileServiceDecorator;
import com.mathworks.matlabserver.internalservices.file.VersionService;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.service.breakpointsync.BreakpointSyncImpl;
import com.mathworks.matlabserver.worker.service.eval.impl13b.MvmEval13bImpl;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistry;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.client.services.ClientBrowserServiceImpl;
import com.mathworks.matlabserver.workercommon.client.services.ClientCommandWindowServiceImpl;
import com.mathworks.matlabserver.workercommon.client.services.ClientEditorServiceImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.CodeAnalyzerService;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.SyntaxHighlightingService;
import com.mathworks.matlabserver.workercommon.desktopservices.VariableEditorImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;

import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;

/**
 * The context listener which is called when the context is created.
 * It basically wires up the services as required for services client.
 *
 */
public class ContextListenerImpl extends NullContextListener {
    
    private static final Logger logger = Logger.getLogger(ContextListenerImpl.class.getName());
    /**
     * Static, so one initializer and its facade are shared by every instance of this listener;
     * configureFacade fetches that facade through getFacade and fills it in place.
     */
    private static final ConnectorCommonInitializer connectorInitializer = new ConnectorCommonInitializer(new DesktopServicesFacadeImpl());
    private final boolean streamingEnabled = false;
    /**
     * Set by configureFacade and read in contextDestroyed; if initialization never ran it stays
     * null and the instanceof check there skips the unregister step.
     */
    private Eval eval;
    /**
     * Assigned only when streaming eval is enabled; otherwise it stays null, so contextDestroyed
     * skips the shutdown call.
     */
    private AsyncEval asyncEval;
    
    @Override
    public void contextInitialized(final ServletContextEvent servletContextEvent) {
        logger.info("contextInitializer");

        // Runs first; its counterpart destroy is the last call in contextDestroyed.
        connectorInitializer.initialize();

        // One converter instance is shared: its mount point becomes the user home directory, it is
        // passed to the file service connector and the version service, and it is registered as
        // FilenameConverter.
        final FilenameConverterConnectorDirect filenameConverter = new FilenameConverterConnectorDirect();
        final String rootDirectory = filenameConverter.getWorkerMountPoint();

        //Configure your facade as it needs to be done.
        final DesktopServicesFacadeImpl facade = configureFacade(connectorInitializer, rootDirectory);

        final RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();

        //Register services as per the need.


        if(WebServerConfig.getEnableStreamingEval()) {
            logger.info("Streaming Eval is enabled");
            MessageService messageService = MessageServiceFactory.getMessageService();
            // Kept in the field rather than a local so contextDestroyed can shut it down.
            asyncEval = new PreMessageEvalService(messageService);
            serviceRegistry.registerService(AsyncEval.class, asyncEval);
        }

        // The connector is wrapped twice: here in a lone RehashDecorator used only by the client
        // editor service, and below in a longer chain registered as FileService.
        FileServiceConnectorDirect fileServiceConnector = new FileServiceConnectorDirect(filenameConverter);
        FileServiceDecorator refreshDecorator = new RehashDecorator();
        refreshDecorator.setDecoratedFileService(fileServiceConnector);

        // The client editor service gets the connector wrapped in the rehash decorator built above.
        ClientEditorServiceImpl clientEditorService = new ClientEditorServiceImpl(facade.getUserManager(), refreshDecorator);

        logger.info("Initializing the client services.");
        final ClientServiceRegistry clientServiceRegistry = ClientServiceRegistryFactory.getClientServiceRegistry();
        // The same UserManager instance is registered here under its SERVICE_ID and again in the
        // service registry at the end of this method, so both registries share its home directory
        // and token.
        clientServiceRegistry.registerService(UserManager.SERVICE_ID, facade.getUserManager());
        clientServiceRegistry.registerService("ClientBrowserService", new ClientBrowserServiceImpl());

        clientServiceRegistry.registerService("ClientEditorService", clientEditorService);
        clientServiceRegistry.registerService("ClientCommandWindowService", new ClientCommandWindowServiceImpl());

        // Second chain, built inside out: the uniqueness layer wraps the connector and uses the
        // path manager set in configureFacade, Base64Decorator wraps it, and an outer
        // RehashDecorator wraps that, so a FileService call passes rehash, then base64, then
        // uniqueness, then the connector.
        final FileServiceUniquenessDecorator uniquenessDecorator = new FileServiceUniquenessDecorator(facade.getPathManager(), fileServiceConnector);
        FileServiceDecorator base64Decorator = new Base64Decorator();
        base64Decorator.setDecoratedFileService(uniquenessDecorator);

        FileServiceDecorator rehashDecorator = new RehashDecorator();
        rehashDecorator.setDecoratedFileService(base64Decorator);

        serviceRegistry.registerService(DesktopServicesFacade.class, facade);
        serviceRegistry.registerService(FileService.class, rehashDecorator);
        serviceRegistry.registerService(FileMessageService.class, new FileMessageServiceImpl());
        // The version service is given the uniqueness layer directly, so it bypasses the Base64
        // and rehash decorators.
        serviceRegistry.registerService(VersionService.class, new MockVersionServiceConnectorImpl(filenameConverter, uniquenessDecorator));
        serviceRegistry.registerService(BreakpointSyncManager.class, new BreakpointSyncImpl());
        serviceRegistry.registerService(FilenameConverter.class, filenameConverter);
        serviceRegistry.registerService(UserManager.class, facade.getUserManager());
    }
    
    @Override
    public void contextDestroyed(final ServletContextEvent servletContextEvent) {
        // An instanceof test on a null field is false, so this is skipped when no eval was
        // created.
        if(eval instanceof MvmEval13bImpl) {
            MvmEval13bImpl mvmEval = (MvmEval13bImpl)eval;
            mvmEval.unregisterMVMListeners(false);
        }

        // Shutdown the asynchronous Eval implementation
        if(asyncEval instanceof PreMessageEvalService){
            final PreMessageEvalService asyncEvalImpl = (PreMessageEvalService)asyncEval;
            asyncEvalImpl.shutdown();
        }
        // Destroyed only after both eval implementations are torn down.
        connectorInitializer.destroy();
    }

    /**
     * Plugs the right services to the facade.
     *
     * Eval Implementation is MVM
     *
     * Code Analyzer Implementation is CodeAnalyzerService
     *
     * Variable editor Implementation is VariableEditorImpl
     * @param connectorInitializer initializer providing the facade
     * @param rootDirectory home directory of the user
     * @return Facade having services as specified
     */
    private DesktopServicesFacadeImpl configureFacade(final ConnectorCommonInitializer connectorInitializer, final String rootDirectory) {
        // Services are set on the facade held by the initializer, so the object returned is that
        // same facade, changed in place.
        final DesktopServicesFacadeImpl toReturn = connectorInitializer.getFacade();
        final boolean allowTerminalAccess = false;
        // Terminal access is turned off for this eval; the instance is also kept in the eval field
        // for contextDestroyed.
        eval = new MvmEval13bImpl(allowTerminalAccess);

        toReturn.setEvalImpl(eval);

        toReturn.setSyntaxHighlightingService(new SyntaxHighlightingService());

        // The home directory comes from the worker mount point read in contextInitialized; the
        // token is created next and its correlation id is set on that new token, so these three
        // calls must stay in this order.
        toReturn.getUserManager().setUserHomeDir(rootDirectory);
        toReturn.getUserManager().setUserToken(new UserTokenDO("admin"));
        toReturn.getUserManager().getUserToken().setSessionCorrelationId("");

        toReturn.setCodeAnalyzerImpl(new CodeAnalyzerService());
        toReturn.setVariableEditorImpl(new VariableEditorImpl(new WorkerConfig()));

        // The path manager set here is what facade.getPathManager() hands to the uniqueness
        // decorator in contextInitialized.
        final MockPathManagerImpl mockPathManagerImpl = new MockPathManagerImpl();
        toReturn.setPathManager(mockPathManagerImpl);
        return toReturn;
    }
}
