/*
 * Wires the desktop services facade and the service registry for the connector. initialize first
 * fills the facade with worker-side implementations, then registers server-side services, some of
 * which are built over that facade. It then installs the message service builder, adds JSON
 * converters for file data objects, and initializes the peer model. Finally it hands the facade to
 * MatlabEvalHelper and optionally registers an execution listener. destroy resets the peer model
 * builder, the synchronizer and the message service builder to null, but unregisters no services.
 */
package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.feature.LoginRequiredFeature;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.compute.ComputeServiceProvider;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.directfile.DirectFileServiceProvider;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.router.RouterServiceProvider;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security.MockSecurityService;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security.SecurityMessageProvider;
import com.mathworks.matlabserver.connectorcommon.util.MatlabEvalHelper;
import com.mathworks.matlabserver.internalservices.compute.ComputeService;
import com.mathworks.matlabserver.internalservices.eval.EvalService;
import com.mathworks.matlabserver.internalservices.router.RouterService;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.SessionService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcServiceNullImpl;
import com.mathworks.matlabserver.internalservices.workersecurity.impl.UserManagerImpl;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileConverter;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileInfoConverter;
import com.mathworks.matlabserver.webappcommon.session.SessionHandler;
import com.mathworks.matlabserver.worker.desktopservices.Interrupt;
import com.mathworks.matlabserver.workercommon.dispatch.WorkerMessageHandlerImpl;
import com.mathworks.matlabserver.workercommon.handler.EvalListenerRegistrar;
import com.mathworks.matlabserver.workercommon.desktopservices.CosgRequestHandler;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.ExitImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.InterruptImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.VariableEditorImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;
import com.mathworks.matlabserver.workercommon.desktopservices.FigureService;
import com.mathworks.matlabserver.workercommon.desktopservices.FormatCodeService;
import com.mathworks.matlabserver.workercommon.desktopservices.MessageOpaqueHandler;
import com.mathworks.matlabserver.workercommon.desktopservices.PathManagerService;
import com.mathworks.matlabserver.workercommon.desktopservices.SessionService2;
import com.mathworks.matlabserver.workercommon.desktopservices.TabCompletionService;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkspaceServiceImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.cwd.ReadInfoCwdFileService;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceBuilderImpl;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.json.MessageServiceJSONImpl;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.synchronizer.utils.PeerModelInitialize;

import java.util.logging.Logger;

public class ConnectorCommonInitializer {

    private static final Logger logger = Logger.getLogger(ConnectorCommonInitializer.class.getName());
    /**
     * The single facade shared by every component built here. registerWorkerComponents fills it
     * before it is passed to the worker message handler, the security message provider and
     * MatlabEvalHelper.
     */
    private final DesktopServicesFacadeImpl desktopServicesFacade;

    public ConnectorCommonInitializer() {
     desktopServicesFacade =  new DesktopServicesFacadeImpl();   
    }
    
    /**
     * Lets a caller supply its own facade. initialize then calls the implementation setters on
     * that same instance.
     */
    public ConnectorCommonInitializer(DesktopServicesFacadeImpl implToUse) {
     desktopServicesFacade =  implToUse;   
    }

    /**
     * Returns the facade given or created at construction, including whatever implementations
     * initialize has set on it.
     */
    public DesktopServicesFacadeImpl getFacade() {
        return desktopServicesFacade;
    }

    public void initialize() {

        // Worker components are registered first so the facade is populated before
        // registerServerComponents builds services over it.
        registerWorkerComponents();
        registerServerComponents();
        // The builder is installed before registerMessageConverters asks MessageServiceFactory for
        // the message service.
        MessageServiceFactory.setMessageServiceBuilder(new MessageServiceBuilderImpl());
        registerMessageConverters();
        PeerModelInitialize.initialize();
        MatlabEvalHelper.setEval(desktopServicesFacade);
        configureExecutionListener();

    }

    /**
     * Only global builders and the synchronizer are reset. Registry entries and the facade's
     * implementations stay in place.
     */
    public void destroy() {
        PeerModelManagers.setPeerModelBuilder(null);
        PeerModelManagers.setSynchronizer(null);
        MessageServiceFactory.setMessageServiceBuilder(null);
    }

    private void registerServerComponents() {
        logger.fine("registerServerComponents");

        // The worker message handler wraps the facade and is then handed to the compute provider.
        WorkerMessageHandlerImpl handler = new WorkerMessageHandlerImpl(this.desktopServicesFacade);
        RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();

        serviceRegistry.registerService(SessionService.class, new SessionHandler(new DirectFileServiceProvider()));

        ComputeServiceProvider computeServiceProvider;

        // A failure here is rethrown as IllegalArgumentException. This aborts initialize after the
        // worker components and the session service are registered, and before any later service
        // is registered.
        try {
            computeServiceProvider = new ComputeServiceProvider(handler);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to initialize the compute service", e);
        }

        // One ComputeServiceProvider instance answers both EvalService and ComputeService lookups.
        serviceRegistry.registerService(EvalService.class, computeServiceProvider);
        serviceRegistry.registerService(ComputeService.class, computeServiceProvider);

        MockSecurityService securityServiceProvider = new MockSecurityService();
        serviceRegistry.registerService(SecurityService.class, securityServiceProvider);

        // The router receives the same MockSecurityService instance that is registered as
        // SecurityService.
        RouterServiceProvider routerServiceProvider = new RouterServiceProvider(securityServiceProvider);
        serviceRegistry.registerService(RouterService.class, routerServiceProvider);

        SecurityMessageProvider securityMessageProvider = new SecurityMessageProvider(desktopServicesFacade);
        serviceRegistry.registerService(SecurityMessageService.class, securityMessageProvider);

        // Usage data collection is registered with a null implementation.
        serviceRegistry.registerService(UdcService.class, new UdcServiceNullImpl());
    }

    private void registerWorkerComponents() {

        logger.fine("registerWorkerComponents");

        // One WorkerConfig instance is shared by every facade implementation below that takes a
        // config.
        WorkerConfig wc = new WorkerConfig();

        UserManagerImpl userManager = new UserManagerImpl();
        // The same InterruptImpl is registered globally as Interrupt and also set on the facade,
        // so both paths reach one object. Likewise, one UserManagerImpl serves both the cwd
        // service and the facade.
        InterruptImpl interrupt = new InterruptImpl();

        ServiceRegistryFactory.getServiceRegistry().registerService(Interrupt.class, interrupt);

        desktopServicesFacade.setWorkspaceImpl(new WorkspaceServiceImpl(wc));
        desktopServicesFacade.setVariableEditorImpl( new VariableEditorImpl(wc));
        desktopServicesFacade.setCwdImpl( new ReadInfoCwdFileService( wc,userManager));
        desktopServicesFacade.setExitImpl(new ExitImpl());
        desktopServicesFacade.setFigureImpl(new FigureService(wc));
        desktopServicesFacade.setTabCompletionImpl(new TabCompletionService());
        desktopServicesFacade.setFormatCodeImpl(new FormatCodeService());
        desktopServicesFacade.setSessionImpl(new SessionService2(wc));
        desktopServicesFacade.setInterruptImpl(interrupt);
        desktopServicesFacade.setUserManager( userManager );
        desktopServicesFacade.setPathManager(new PathManagerService(wc));
        desktopServicesFacade.setMessageServiceOpaqueHandler(new MessageOpaqueHandler());
        desktopServicesFacade.setFeatureImpl(new LoginRequiredFeature(wc));
        desktopServicesFacade.setCosgImpl(new CosgRequestHandler());
    }

    /**
     * Converters are registered only when the factory returns the JSON implementation. Any other
     * message service gets none, and no error is raised.
     */
    private static void registerMessageConverters() {

        MessageService messageService = MessageServiceFactory.getMessageService();
        if(messageService instanceof MessageServiceJSONImpl) {
            MessageServiceJSONImpl msJSONImpl = (MessageServiceJSONImpl)messageService;
            msJSONImpl.registerConverter(FileDO.class, new FileConverter());
            msJSONImpl.registerConverter(FileInfoDO.class, new FileInfoConverter());
        }
    }
    
    private void configureExecutionListener() {
        // The execution listener is registered only when WebServerConfig enables it.
        if(WebServerConfig.getAddMLExecutionListener()) {
            EvalListenerRegistrar.registerExecutionListener();
        }
    }
}
