/*
 * Runs a fixed worker start-up sequence in init. It starts with the subclass's pre-init work and
 * creates the desktop services facade. It then registers the file, version, user and client
 * services and installs the message service builder. Next come the message converters and the
 * breakpoint sync manager, and the subclass's post-init work runs last. Every component is
 * published through the global service registry or the client service registry, so later steps and
 * other code find it by class or string id. Subclasses supply the filename converter, file
 * service, version service and breakpoint sync manager through the abstract factory methods.
 */
package com.mathworks.matlabserver.workercommon.init;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.fileservices.impl.FileMessageServiceImpl;
import com.mathworks.matlabserver.internalservices.file.FileMessageService;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.VersionService;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileConverter;
import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistry;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.client.services.ClientBrowserServiceImpl;
import com.mathworks.matlabserver.workercommon.client.services.ClientCommandWindowServiceImpl;
import com.mathworks.matlabserver.workercommon.client.services.ClientEditorServiceImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceBuilderImpl;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.json.MessageServiceJSONImpl;
import com.mathworks.peermodel.synchronizer.utils.PeerModelInitialize;

import java.util.logging.Logger;

/**
 * Abstract MATLAB initializer.
 */
public abstract class AbstractMatlabInitializer implements MatlabInitializer
{
    private static final Logger logger = Logger.getLogger(AbstractMatlabInitializer.class.getName());
    /**
     * Start MATLAB.
     * @param args string containing the init arguments used to initialize the worker
     */
    @Override
    public final void init(final String args)
    {
        // Any failure, errors included, is logged and rethrown, so start-up stops at the failing
        // step and services registered by earlier steps stay registered.
        try {
		logger.info("Initializing MATLAB");
        preInitTasks(args);
        final DesktopServicesFacadeImpl desktopServices = initDesktopServices();
        initServices(desktopServices);
        // Looked up by the string id EditorFileService rather than by the FileService class key
        // used in initServices; the result goes straight to the client editor service.
        FileService fileService = (FileService) ServiceRegistryFactory.getServiceRegistry().getService(
          "EditorFileService");
        initClientServices(desktopServices, fileService);
        // The builder is installed before initMessageServiceServices, whose converter registration
        // obtains the message service from MessageServiceFactory.
        initMessageServiceBuilder();
        initMessageServiceServices();
        // Runs last, so subclass post-init code can rely on every service registered above.
        postInitTasks(desktopServices);
		} catch (Throwable exp) {
			logger.severe("Error while initializing MATLAB: " + exp);
			throw exp;
		}
    }
    
    /**
     * Perform all initialization tasks that must be performed before any MATLAB APIs are called.
     * 
     * @param args string containing the init arguments used to initialize the worker
     */
    protected abstract void preInitTasks(final String args);
    
    /**
     * Initializes the desktop services interfaces.
     */
    protected DesktopServicesFacadeImpl initDesktopServices()
    {
        logger.info("Initializing the desktop services.");
        WorkerConfig config = new WorkerConfig();
        final DesktopServicesFacadeImpl desktopServicesInterfacesImpl = new DesktopServicesFacadeImpl(config);
        // Registered under the DesktopServicesFacade interface, while the concrete object is
        // returned so later steps can reach its user manager.
        ServiceRegistryFactory.getServiceRegistry().registerService(DesktopServicesFacade.class,
          desktopServicesInterfacesImpl);
        return desktopServicesInterfacesImpl;
    }
    
    /**
     * Initializes the services used by the worker.
     */
    protected void initServices(final DesktopServicesFacadeImpl desktopServices)
    {
        logger.info("Initializing services.");
        RegistryService registry = ServiceRegistryFactory.getServiceRegistry();
        // The converter is created first because createFileService takes it, and the same instance
        // is registered, so the file service and registry users share one converter.
        FilenameConverter fileNameConverter = createFilenameConverter();
        final FileService fileService = createFileService(desktopServices, fileNameConverter);
        final VersionService versionService = createVersionService();
        registry.registerService(FileService.class, fileService);
        registry.registerService(VersionService.class, versionService);
        registry.registerService(FileMessageService.class, new FileMessageServiceImpl());
        registry.registerService(FilenameConverter.class, fileNameConverter);
        // The user manager comes from the facade, so this depends on initDesktopServices having
        // run first.
        registry.registerService(UserManager.class, desktopServices.getUserManager());
    }
    
    private void initClientServices(final DesktopServicesFacadeImpl desktopServices, final FileService fileService)
    {
        logger.info("Initializing the client services.");
        
        ClientServiceRegistry clientServiceRegistry = ClientServiceRegistryFactory.getClientServiceRegistry();
        UserManager userManager = desktopServices.getUserManager();
        // Client services are keyed by string id; the editor service receives this same user
        // manager plus the file service looked up in init.
        clientServiceRegistry.registerService(UserManager.SERVICE_ID, userManager);
        clientServiceRegistry.registerService("ClientBrowserService", new ClientBrowserServiceImpl());
        clientServiceRegistry.registerService("ClientEditorService",
          new ClientEditorServiceImpl(userManager, fileService));
        clientServiceRegistry.registerService("ClientCommandWindowService",
          new ClientCommandWindowServiceImpl());
    }
    
    private void initMessageServiceBuilder()
    {
        MessageServiceFactory.setMessageServiceBuilder(new MessageServiceBuilderImpl());
    }
    
    /**
     * Initializes the services which depend on MessageService being set
     */
    protected void initMessageServiceServices()
    {
        logger.info("Initializing services which depend on Message Service");
        RegistryService registry = ServiceRegistryFactory.getServiceRegistry();
        registerMessageConverters();
        PeerModelInitialize.initialize();
        BreakpointSyncManager breakpointSyncManager = createBreakpointSyncManager();
        // EditorBreakpointSync fetches this manager by class and skips its work when the lookup
        // returns null.
        registry.registerService(BreakpointSyncManager.class, breakpointSyncManager);
    }
    
    /**
     * Perform initialization tasks for initializing the MATLAB object.
     */
    protected abstract void postInitTasks(final DesktopServicesFacadeImpl desktopServices);
    
    protected abstract FilenameConverter createFilenameConverter();
    
    protected abstract FileService createFileService(final DesktopServicesFacadeImpl desktopServices,
      FilenameConverter filenameConverter);
    
    protected abstract VersionService createVersionService();
    
    protected void registerMessageConverters()
    {
        MessageService messageService = MessageServiceFactory.getMessageService();
        // Only the JSON implementation takes converters; with any other message service, no FileDO
        // converter is registered.
        if (messageService instanceof MessageServiceJSONImpl)
        {
            MessageServiceJSONImpl messageServiceJSON = (MessageServiceJSONImpl) messageService;
            messageServiceJSON.registerConverter(FileDO.class, new FileConverter());
        }
    }
    
    protected abstract BreakpointSyncManager createBreakpointSyncManager();
}
