/*
 * Sets up a MATLAB worker for a local connection by overriding the hooks of
 * AbstractMatlabInitializer. Desktop services get cwd, session, feature and variable-editor
 * implementations that share one WorkerConfig, plus a mock path manager. The file service is a
 * direct connector wrapped in uniqueness, base64 and rehash decorators, and the version service is
 * a mock. postInitTasks reads the mount point from the registered FilenameConverter, installs an
 * "admin" user token and registers session, eval, compute, security, router and usage-data
 * services in the shared service registry. destroy removes the eval listeners and clears the
 * global peer-model and message-service builders.
 */
package com.mathworks.matlabserver.internalconnector.servlet;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.eval.async.impl.StreamingAsyncEvalImpl;
import com.mathworks.matlabserver.connectorcommon.feature.WorkerFeatureImpl;
import com.mathworks.matlabserver.connectorcommon.fileservices.decorator.RehashDecorator;
import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FileServiceConnectorDirect;
import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FilenameConverterConnectorDirect;
import com.mathworks.matlabserver.connectorcommon.fileservices.versioning.MockVersionServiceConnectorImpl;
import com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.desktopservices.MockPathManagerImpl;
import com.mathworks.matlabserver.connectorcommon.util.ServiceFactory;
import com.mathworks.matlabserver.fileservices.decorator.Base64Decorator;
import com.mathworks.matlabserver.fileservices.decorator.FileServiceUniquenessDecorator;
import com.mathworks.matlabserver.internalservices.compute.ComputeService;
import com.mathworks.matlabserver.internalservices.eval.EvalService;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.FileServiceDecorator;
import com.mathworks.matlabserver.internalservices.file.VersionService;
import com.mathworks.matlabserver.internalservices.router.RouterService;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.SessionService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcServiceNullImpl;
import com.mathworks.matlabserver.jsonconverter.impl.file.FileInfoConverter;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.webappcommon.service.session.SessionServiceWrapper;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.desktopservices.BreakpointSyncManager;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.service.eval.impl13b.MvmEval13bImpl;
import com.mathworks.matlabserver.worker.service.variableeditor.impl13b.VariableEditorImpl13b;
import com.mathworks.matlabserver.worker.services.codeanalyzer.impl13a.CodeAnalyzerImpl;
import com.mathworks.matlabserver.workercommon.handler.desktop.DesktopServicesAdapter;
import com.mathworks.matlabserver.workercommon.handler.EvalListenerRegistrar;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;
import com.mathworks.matlabserver.workercommon.desktopservices.cwd.WorkerCwdImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerSessionImpl;
import com.mathworks.matlabserver.workercommon.init.AbstractMatlabInitializer;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.json.MessageServiceJSONImpl;
import com.mathworks.peermodel.PeerModelManagers;

import java.util.logging.Logger;

/**
 * MatlabInitializer for localhost;
 * uses direct and mock implementations of the file, path, version and security services.
 */
public class MatlabInitializerLocalhostImpl extends AbstractMatlabInitializer {
	
	private static final Logger logger = Logger.getLogger(MatlabInitializerLocalhostImpl.class.getName());

	/**
	 * Fixed at false and passed only to MvmEval13bImpl; whether async streaming eval is registered
	 * is decided separately by WebServerConfig.getEnableStreamingEval.
	 */
	private final boolean streamingEnabled = false;
	/**
	 * Kept so that destroy can unregister the MVM listeners of the eval implementation created in
	 * initDesktopServices.
	 */
	private Eval evalImpl;
	/**
	 * Set only when streaming eval is enabled in initMessageServiceServices; otherwise it stays
	 * null, and the instanceof test in destroy is then false.
	 */
	private AsyncEval asyncEvalImpl;

	@Override
	protected void preInitTasks(String workerMountPoint) {}

	@Override
	protected DesktopServicesFacadeImpl initDesktopServices() {
		// Starts from the facade the base class builds and then replaces its parts; a single
		// WorkerConfig instance is shared by the cwd, session, feature and variable-editor
		// implementations.
		DesktopServicesFacadeImpl desktopService = super.initDesktopServices();
		WorkerConfig workerConfig = new WorkerConfig();
		desktopService.setCwdImpl(new WorkerCwdImpl(workerConfig, desktopService.getUserManager()));
		desktopService.setSessionImpl(new WorkerSessionImpl(workerConfig));
		desktopService.setFeatureImpl(new WorkerFeatureImpl(workerConfig));
		// When createFileService is given this facade, it passes this path manager to the
		// uniqueness decorator.
		desktopService.setPathManager(new MockPathManagerImpl());
		evalImpl = new MvmEval13bImpl(streamingEnabled);
        desktopService.setEvalImpl(evalImpl);
		desktopService.setSyntaxHighlightingService(
				new com.mathworks.matlabserver.worker.services.syntaxhighlighting.impl11b.SyntaxHighlightingImpl());
		desktopService.setCodeAnalyzerImpl(new CodeAnalyzerImpl());
		desktopService.setVariableEditorImpl(new VariableEditorImpl13b(workerConfig));
		return desktopService;
	}

	@Override
	protected void initMessageServiceServices() {
		super.initMessageServiceServices();
		// The super call runs first so the message service exists before a StreamingAsyncEvalImpl
		// is built on it and registered under AsyncEval.class.
		if(WebServerConfig.getEnableStreamingEval()) {
			logger.info("Streaming Eval is enabled");
			MessageService messageService = MessageServiceFactory.getMessageService();
            asyncEvalImpl = new StreamingAsyncEvalImpl(messageService);
			ServiceRegistryFactory.getServiceRegistry().registerService(AsyncEval.class, asyncEvalImpl);	
		}	
	}
	
	@Override
	protected void postInitTasks(DesktopServicesFacadeImpl desktopService) {
		RegistryService registryService = ServiceRegistryFactory.getServiceRegistry();
		// Expects a FilenameConverter to be registered already; a missing one would make the next
		// line throw NullPointerException.
		FilenameConverter connectorDirectFilenameConverter = (FilenameConverter) 
				registryService.getService(FilenameConverter.class);
		String workerMountPoint = connectorDirectFilenameConverter.getWorkerMountPoint();
		// The user's home directory becomes the worker mount point reported by the converter.
		desktopService.getUserManager().setUserHomeDir(workerMountPoint);
		// Every local session runs as the fixed user id "admin".
		UserTokenDO userTokenDo = new UserTokenDO("admin");
		// Empty, non-null session correlation id.
		userTokenDo.setSessionCorrelationId("");
		desktopService.getUserManager().setUserToken(userTokenDo);
		// Publishes this facade through ServiceFactory before the server components that depend on
		// desktop services are registered.
		ServiceFactory.setDesktopServices(desktopService);
		// The MATLAB execution listener is registered only when WebServerConfig asks for it.
		if(WebServerConfig.getAddMLExecutionListener())
			EvalListenerRegistrar.registerExecutionListener();
		registerServerComponents(desktopService);
	}

	@Override
	protected FilenameConverter createFilenameConverter() {
		return new FilenameConverterConnectorDirect();
	}

	@Override
	protected FileService createFileService(final DesktopServicesFacadeImpl desktopService, FilenameConverter filenameConverter) {
        // The undecorated direct file service is also registered under the name
        // "EditorFileService", so lookups by that name skip every decorator below.
        FileServiceConnectorDirect edtFileService = new FileServiceConnectorDirect(filenameConverter);
        ServiceRegistryFactory.getServiceRegistry().registerService("EditorFileService", edtFileService); //$NON-NLS-1$
        
		// The chain is built from the inside out: a call on the returned service goes rehash, then
		// base64, then uniqueness, then the direct service, so changing the order changes which
		// step sees which data.
		FileServiceUniquenessDecorator uniquenessDecorator = new FileServiceUniquenessDecorator(desktopService.getPathManager(), edtFileService);
		FileServiceDecorator base64 = new Base64Decorator();
		base64.setDecoratedFileService(uniquenessDecorator);
		FileServiceDecorator rehashDecorator = new RehashDecorator();
		rehashDecorator.setDecoratedFileService(base64);
		return rehashDecorator;
	}

	@Override
	protected VersionService createVersionService() {
		// The mock version service is built with both constructor arguments null.
		return new MockVersionServiceConnectorImpl(null,null);
	}

	@Override
	protected void registerMessageConverters() {
		super.registerMessageConverters();
		MessageService msgService = MessageServiceFactory.getMessageService();
		// The FileInfoDO converter is added only when the message service is the JSON
		// implementation; other implementations get no extra converter.
		if (msgService instanceof MessageServiceJSONImpl) {
			((MessageServiceJSONImpl) msgService).registerConverter(FileInfoDO.class, new FileInfoConverter());
		}
	}
	
	@Override
	protected BreakpointSyncManager createBreakpointSyncManager() {
		return new com.mathworks.matlabserver.worker.service.breakpoint.impl.BreakpointSyncManagerImpl();
	}
	
	@Override
	public void destroy(){
		// Each instanceof test also guards against the field still being null.
		if(evalImpl instanceof MvmEval13bImpl){
			((MvmEval13bImpl)evalImpl).unregisterMVMListeners (false);
		}
		if(asyncEvalImpl instanceof StreamingAsyncEvalImpl) {
			StreamingAsyncEvalImpl stremingAsyncEvalImpl = (StreamingAsyncEvalImpl)asyncEvalImpl;
			stremingAsyncEvalImpl.dispose();
		}
    	// Resets the static peer-model builder, synchronizer and message-service builder to null.
    	PeerModelManagers.setPeerModelBuilder(null);
    	PeerModelManagers.setSynchronizer(null);
    	MessageServiceFactory.setMessageServiceBuilder(null);
    	
	}	

	private void registerServerComponents(DesktopServicesFacadeImpl desktopService) {
		logger.fine("registerServerComponents");
		// EvalServiceImpl talks to the desktop services through this adapter, not through the
		// facade directly.
		DesktopServicesAdapter adapter = new DesktopServicesAdapter(desktopService);
		//Register messageService-specific implementations
		RegistryService serviceRegistry = ServiceRegistryFactory.getServiceRegistry();
		serviceRegistry.registerService(SessionService.class, new SessionServiceWrapper(new com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.session.SessionServiceProvider()));
		com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.eval.EvalServiceImpl evalServiceImpl = new com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.eval.EvalServiceImpl(adapter);
		serviceRegistry.registerService(EvalService.class, evalServiceImpl);
		// The same EvalServiceImpl instance serves both EvalService and ComputeService lookups.
		serviceRegistry.registerService(ComputeService.class, evalServiceImpl);
		com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security.SecurityServiceImpl serviceImpl = new com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security.SecurityServiceImpl();
		serviceRegistry.registerService(SecurityService.class, serviceImpl);
		// The router is given the same SecurityService instance that was just registered.
		serviceRegistry.registerService(RouterService.class,  new com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.router.RouterServiceImpl(serviceImpl));
		// Usage data is also registered here with a null implementation, UdcServiceNullImpl.
		serviceRegistry.registerService(SecurityMessageService.class, new com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security.SecurityMessageServiceImpl());

		//Register UsageData service impl
		serviceRegistry.registerService(UdcService.class, new UdcServiceNullImpl());
	}

}
