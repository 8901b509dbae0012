/*
 * Routes each desktop request (eval, figures, sessions, paths, user state, opaque and cosg
 * messages, ping) to one component held in a field, and returns that component's result unchanged.
 * The WorkerConfig constructor builds the standard set of components. The no-argument constructor
 * leaves all but ping unset, so the setters must supply them. Some components share state: the CWD
 * service is given the facade's user manager, the path manager is given the eval component, and
 * the interrupt component is published in the global service registry. The setters replace only
 * the facade's own references.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerRequestMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerResponseMessageDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgRequestMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgResponseMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cwd.CWDInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsRequestMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingResponseMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableResponseMessageDO;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.internalservices.workersecurity.impl.UserManagerImpl;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceResponseMessageDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.desktopservices.CWD;
import com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer;
import com.mathworks.matlabserver.worker.desktopservices.Cosg;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.desktopservices.Exit;
import com.mathworks.matlabserver.worker.desktopservices.Feature;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Figure;
import com.mathworks.matlabserver.worker.desktopservices.FormatCode;
import com.mathworks.matlabserver.worker.desktopservices.Interrupt;
import com.mathworks.matlabserver.worker.desktopservices.MessageServiceOpaqueHandler;
import com.mathworks.matlabserver.worker.desktopservices.Ping;
import com.mathworks.matlabserver.worker.desktopservices.Session;
import com.mathworks.matlabserver.worker.desktopservices.SyntaxHighlighting;
import com.mathworks.matlabserver.worker.desktopservices.TabCompletion;
import com.mathworks.matlabserver.worker.desktopservices.VariableEditor;
import com.mathworks.matlabserver.worker.desktopservices.Workspace;
import com.mathworks.matlabserver.workercommon.desktopservices.cwd.CWDFileServiceImpl;
import com.mathworks.matlabserver.worker.service.eval.impl13b.MvmEval13bImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.session.FastSaveSessionImpl;

import java.util.List;
import java.util.Map;

/**
 * Implements the Desktop Services Facade, delegating tasks to implementing sub components.
 */
public class DesktopServicesFacadeImpl implements DesktopServicesFacade {
    /**
     * Each field holds one sub-component. Every service method below forwards to exactly one of
     * them and adds no checks of its own, so a null field surfaces as a NullPointerException from
     * that call.
     */
    private Eval evalImpl;
    /**
     * Built from the same WorkerConfig instance as the variable editor, figure and feature
     * components, but it has its own setter and can be replaced on its own.
     */
    private Workspace workspaceImpl;
    private VariableEditor variableEditorImpl;
    /**
     * Answers both cwdQuery and currentFolder, so one replacement changes both the plain query and
     * the versioned current-folder reply.
     */
    private CWD cwdImpl;
    private Exit exitImpl;
    /**
     * Serves four request kinds (figure, save, figure list and graphics), so any replacement has
     * to handle all four.
     */
    private com.mathworks.matlabserver.worker.desktopservices.Figure figureImpl;
    private com.mathworks.matlabserver.worker.desktopservices.TabCompletion tabCompletionImpl;
    private SyntaxHighlighting syntaxHighlightingImpl;
    private FormatCode formatCodeImpl;
    private com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer codeAnalyzerImpl;
    /**
     * Serves the new, load, save, last-used and delete session requests. In the config-built
     * facade it is a FastSaveSessionImpl wrapping another session service.
     */
    private com.mathworks.matlabserver.worker.desktopservices.Session sessionImpl;
    private com.mathworks.matlabserver.worker.desktopservices.Interrupt interruptImpl;
    /**
     * Eight pass-through methods read or write through this reference: home dir, token, entitled
     * products and client-type properties, each with a getter and a setter.
     */
    private com.mathworks.matlabserver.internalservices.workersecurity.UserManager userManager;
    /**
     * Serves seven path methods: add, move, status, add toolboxes, reset toolboxes, the dynamic
     * file system update and dynamic file addition.
     */
    private com.mathworks.matlabserver.internalservices.path.PathManager pathManager;
    /**
     * Read only by handleOpaqueRequest. No getter exposes it.
     */
    private MessageServiceOpaqueHandler messageServiceOpaqueHandler;
    private com.mathworks.matlabserver.worker.desktopservices.Feature featureImpl;
    private com.mathworks.matlabserver.worker.desktopservices.Cosg cosgImpl;
    /**
     * The field initializer gives a no-argument facade a working ping handler even though every
     * other component stays null.
     */
    private Ping pingImpl = new PingImpl();

    /**
     * Leaves every component null. Callers must inject each component they intend to use through
     * the setters before routing any request to it.
     */
    public DesktopServicesFacadeImpl() {
    }

    /**
     * Builds every component from the shared config. Order matters only where one component is
     * handed to another: userManager must exist before cwdImpl, and evalImpl before pathManager.
     */
    public DesktopServicesFacadeImpl(WorkerConfig config) {
        // Created before the registry call so that registerService publishes a real instance
        // rather than null.
        interruptImpl = new InterruptImpl();
        // The same instance is published in the process-wide service registry under
        // Interrupt.class, so code without a facade reference can reach it. setInterruptImpl later
        // replaces only this field, not the registry entry.
        ServiceRegistryFactory.getServiceRegistry().registerService(Interrupt.class, interruptImpl);
        // Must stay above the PathManagerImpl construction. Moved below it, the path manager would
        // receive null, because evalImpl would still be unset at that point.
        evalImpl = new MvmEval13bImpl(false);
        // Every config-taking component in this constructor receives this same WorkerConfig
        // instance.
        workspaceImpl = new WorkspaceServiceImpl(config);
        variableEditorImpl = new VariableEditorImpl(config);
        // This single UserManager backs every user, token, home-dir, entitlement and client-type
        // method here, and is also the instance handed to the CWD service below. setUserManager
        // later swaps only the facade's reference.
        userManager = new UserManagerImpl();
        cwdImpl = new CWDFileServiceImpl(config, userManager);
        exitImpl = new ExitImpl();
        figureImpl = new FigureImpl(config);
        // These four code-editing services get no arguments from this constructor, so none of them
        // depends on a field assigned earlier.
        tabCompletionImpl = new TabCompletionService();
        codeAnalyzerImpl = new CodeAnalyzerService();
        formatCodeImpl = new FormatCodeService();
        syntaxHighlightingImpl = new SyntaxHighlightingService();
        // The facade keeps only the FastSaveSessionImpl wrapper. The inner SessionService2 is held
        // by no field here, so it cannot be reached or swapped on its own.
        sessionImpl = new FastSaveSessionImpl(new SessionService2(config));
        // The path manager receives the evalImpl created above. A later setEvalImpl changes what
        // the eval methods here use, but not what the path manager was given.
        pathManager = new PathManagerImpl(config, evalImpl);
        messageServiceOpaqueHandler = new MessageOpaqueHandler();
        featureImpl = new FeatureImpl(config);
        cosgImpl = new CosgRequestHandler();
        // Overwrites the instance made by the field initializer, so a config-built facade drops
        // that first PingImpl and answers pings with this one.
        pingImpl = new PingImpl();
    }

    /**
     * The session methods pass requestType and the request through unchanged. Any interpretation
     * of them belongs to the session component.
     */
    @Override
    public NewSessionResponseMessageDO newSession(String requestType, NewSessionRequestMessageDO requestMessageDO) {
        return sessionImpl.newSession(requestType, requestMessageDO);
    }

    /**
     * Load and save both go to sessionImpl, so a session saved through this facade is loaded by
     * the same component, unless setSessionImpl runs between the two calls.
     */
    @Override
    public LoadSessionResponseMessageDO loadSession(String requestType, LoadSessionRequestMessageDO requestMessageDO) {
        return sessionImpl.loadSession(requestType, requestMessageDO);
    }

    @Override
    public SaveSessionResponseMessageDO saveSession(String requestType, SaveSessionRequestMessageDO requestMessageDO) {
        return sessionImpl.saveSession(requestType, requestMessageDO);
    }

    /**
     * The facade keeps no record of which session was used last. The answer comes entirely from
     * sessionImpl.
     */
    @Override
    public LastUsedSessionResponseMessageDO lastUsedSession(String requestType, LastUsedSessionRequestMessageDO requestMessageDO) {
        return sessionImpl.lastUsedSession(requestType, requestMessageDO);
    }

    @Override
    public FigureResponseMessageDO figureRequest(final FigureRequestMessageDO figureRequestMessageDO) {
       return figureImpl.figureRequest(figureRequestMessageDO);
    }

    /**
     * The request object is passed by reference, so any change the figure component makes to it is
     * visible to the caller.
     */
    @Override
    public FigureSaveResponseMessageDO saveFigure(final FigureSaveRequestMessageDO figureSaveRequest) {
        return figureImpl.saveFigure(figureSaveRequest);
    }

    @Override
    public GetFiguresResponseMessageDO getFigures(final GetFiguresRequestMessageDO getFiguresRequestMessageDO) {
         return figureImpl.getFigures(getFiguresRequestMessageDO);
    }

    /**
     * Graphics queries have no field of their own and are answered by figureImpl, so replacing the
     * figure component also changes graphics results.
     */
    @Override
    public GetGraphicsResponseMessageDO getGraphics(final GetGraphicsRequestMessageDO getGraphicsRequestMessageDO) {
        return figureImpl.getGraphics(getGraphicsRequestMessageDO);
    }

    /**
     * Unlike currentFolder, this takes no request and no reply version, so the reply's form is
     * fixed entirely by cwdImpl.
     */
    @Override
    public CWDInfoResponseMessageDO cwdQuery() {
        return cwdImpl.cwdQuery();
    }

    @Override
    public CurrentFolderResponseMessageDO currentFolder(final CurrentFolderRequestMessageDO messageDO, final MessageApiVersion replyVersion) {
        // replyVersion is forwarded untouched. This facade does no version negotiation itself.
        return cwdImpl.currentFolder(messageDO, replyVersion);
    }

    /**
     * Takes no arguments. The workspace it describes is whatever workspaceImpl tracks, since the
     * facade holds no workspace data itself.
     */
    @Override
    public WorkspaceResponseMessageDO workspaceQuery() {
        return workspaceImpl.workspaceQuery();
    }

    /**
     * variableQuery and variableChange share variableEditorImpl, so a query made after a change
     * goes to the same component that applied it.
     */
    @Override
    public VariableResponseMessageDO variableQuery(final VariableRequestMessageDO variableRequestMessageDO) {
        return variableEditorImpl.variableQuery(variableRequestMessageDO);
    }

    @Override
    public VariableChangeResponseMessageDO variableChange(final VariableChangeRequestMessageDO variableChangeRequestMessageDO) {
        return variableEditorImpl.variableChange(variableChangeRequestMessageDO);

    }

    /**
     * All four eval entry points share evalImpl, so replacing it through setEvalImpl swaps them
     * together.
     */
    @Override
    public EvalResponseMessageDO authoringEval(final EvalRequestMessageDO evalRequestMessageDO) {
        return evalImpl.authoringEval(evalRequestMessageDO);
    }

    /**
     * Takes the same EvalRequestMessageDO type as authoringEval. The two differ only in which
     * evalImpl method is called, so any distinction between authoring and execution is made there.
     */
    @Override
    public EvalResponseMessageDO executionEval(final EvalRequestMessageDO evalRequestMessageDO) {
        return evalImpl.executionEval(evalRequestMessageDO);
    }

    /**
     * executionFeval uses the worker-package Feval types, while opaqueFeval uses the
     * internal-services FEvalOpaque types. Both still end in the same evalImpl.
     */
    @Override
    public FevalResponseMessageDO executionFeval(final FevalRequestMessageDO fevalRequestMessageDO) {
        return evalImpl.executionFeval(fevalRequestMessageDO);
    }

    @Override
    public FEvalOpaqueResponseMessageDO opaqueFeval(final FEvalOpaqueRequestMessageDO fevalOpaqueRequestMessageDO) {
        return evalImpl.opaqueFeval(fevalOpaqueRequestMessageDO);
    }

    @Override
    public TabCompletionResponseMessageDO findAllTabCompletions(final TabCompletionRequestMessageDO tabCompletionRequestMessageDO) {
	return tabCompletionImpl.findAllTabCompletions(tabCompletionRequestMessageDO);
    }
    
    /**
     * codeAnalyzerImpl is read on every call, so a setter call takes effect from the next request
     * onward. A request already running inside the old analyzer is not redirected.
     */
    @Override
    public CodeAnalyzerResponseMessageDO getCodeAnalysis(final CodeAnalyzerRequestMessageDO codeAnalyzerRequestMessageDO) {
        return codeAnalyzerImpl.getCodeAnalysis(codeAnalyzerRequestMessageDO);
    }

    /**
     * This writes the same field as setCodeAnalyzerImpl. Whichever setter runs last decides which
     * analyzer getCodeAnalysis uses.
     */
    @Override
    public void setCodeAnalyzerService(com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer codeAnalyzer) {
        codeAnalyzerImpl = codeAnalyzer;
    }

    /**
     * formatCodeImpl is written by a single setter, setFormatCodeImpl, whereas the analyzer and
     * highlighter fields each have two setters.
     */
    @Override
    public FormatCodeResponseMessageDO formatCode(FormatCodeRequestMessageDO formatCodeRequest) {
        return formatCodeImpl.formatCode(formatCodeRequest);
    }

    @Override
    public SyntaxHighlightingResponseMessageDO getSyntaxHighlighting(final SyntaxHighlightingRequestMessageDO requestMessageDO) {
        return syntaxHighlightingImpl.getSyntaxHighlighting(requestMessageDO);
    }

    /**
     * This writes the same field as setSyntaxHighlightingImpl. Whichever setter runs last wins.
     */
    @Override
    public void setSyntaxHighlightingService(com.mathworks.matlabserver.worker.desktopservices.SyntaxHighlighting syntaxHighlightingService) {
        syntaxHighlightingImpl = syntaxHighlightingService;
    }


    /**
     * This goes to the facade's own interruptImpl field, not to the registry entry. After
     * setInterruptImpl, the replacement runs here while registry lookups still return the
     * original.
     */
    @Override
    public void interrupt() {
        interruptImpl.interrupt();
    }

    /**
     * User state is held by userManager, not by the facade. A replacement set through
     * setUserManager starts from whatever state that new manager carries.
     */
    @Override
    public void setUserHomeDir(String userHomeDir) {
        // A null home dir is forwarded as is. Whether null is accepted is decided by userManager,
        // since the facade checks nothing.
        userManager.setUserHomeDir(userHomeDir);
    }

    @Override
    public String getUserHomeDir() {
        return userManager.getUserHomeDir();
    }

    /**
     * Returns exactly what userManager returns. The facade itself neither caches nor copies the
     * token.
     */
    @Override
    public UserTokenDO getUserToken() {
        return userManager.getUserToken();
    }

    @Override
    public void setUserToken(UserTokenDO userToken) {
        userManager.setUserToken(userToken);
    }

    /**
     * As with the token, entitled products live only in userManager, so after setUserManager this
     * returns whatever the new manager holds.
     */
    @Override
    public EntitledProductsDO getEntitledProducts() {
        return userManager.getEntitledProducts();
    }

    @Override
    public void setEntitledProducts(EntitledProductsDO entitledProducts) {
        userManager.setEntitledProducts(entitledProducts);
    }

    /**
     * exit and getMatlabRestartPid both go to exitImpl, so replacing it changes both together.
     */
    @Override
    public void exit() {
        // The facade stops or clears none of its other components here. Everything that happens on
        // exit is inside exitImpl.
        exitImpl.exit();
    }

    /**
     * folderToAdd reaches pathManager without any normalisation or existence check at this layer.
     */
    @Override
    public void addFolderToPath(String folderToAdd) {
        pathManager.addFolderToPath(folderToAdd);
    }

    /**
     * position is a String handed through uninterpreted, so the values it may take are defined by
     * pathManager.
     */
    @Override
    public void moveFolderOnPath(final String folderToMove, final String position) {
        pathManager.moveFolderOnPath(folderToMove, position);
    }

    /**
     * Returns the path manager's array directly, so its length and order are whatever pathManager
     * produces for the given files.
     */
    @Override
    public PathStatusDO[] getPathStatus(FileInfoDO[] files) {
        return pathManager.getPathStatus(files);
    }

    @Override
    public AddToolboxesResponseMessageDO addToolboxes(String[] toolboxesToAdd) {
        return pathManager.addToolboxes(toolboxesToAdd);
    }

    /**
     * Takes no toolbox list. What gets reset depends only on pathManager's state, since the facade
     * tracks no toolboxes.
     */
    @Override
    public ResetToolboxesResponseMessageDO resetToolboxes() {
        return pathManager.resetToolboxes();
    }

    /**
     * The raw list and both propagation ids are forwarded as given. No validation or ordering
     * check happens at this layer.
     */
    @Override
    public void updateDynamicFileSystem(final String clientId, final String delta, final List pathsToRemove, final long propagationId, final int bigGUpdatePropagationId) {
        pathManager.updateDynamicFileSystem(clientId, delta, pathsToRemove, propagationId, bigGUpdatePropagationId);
    }

    /**
     * files arrives as a single String, not as a list like pathsToRemove in
     * updateDynamicFileSystem. The facade does not split it.
     */
    @Override
    public void addDynamicFiles(final String clientId, final String files) {
        pathManager.addDynamicFiles(clientId, files);
    }


    /**
     * The accessors below let callers inspect or inject single components. None of the setters
     * re-wire dependents: the path manager's eval, the CWD service's user manager and the
     * registered interrupt stay as constructed.
     */
    public Eval getEvalImpl() {
        return evalImpl;
    }

    @Override
    public void setEvalImpl(final Eval evalImpl) {
        this.evalImpl = evalImpl;
    }

    public Workspace getWorkspaceImpl() {
        return workspaceImpl;
    }

    public void setWorkspaceImpl(final Workspace workspaceImpl) {
        this.workspaceImpl = workspaceImpl;
    }

    public VariableEditor getVariableEditorImpl() {
        return variableEditorImpl;
    }

    @Override
    public void setVariableEditorImpl(final VariableEditor variableEditorImpl) {
        this.variableEditorImpl = variableEditorImpl;
    }

    public CWD getCwdImpl() {
        return cwdImpl;
    }

    public void setCwdImpl(final CWD cwdImpl) {
        this.cwdImpl = cwdImpl;
    }

    public Exit getExitImpl() {
        return exitImpl;
    }

    @Override
    public void setExitImpl(final Exit exitImpl) {
        this.exitImpl = exitImpl;
    }

    public com.mathworks.matlabserver.worker.desktopservices.Figure getFigureImpl() {
        return figureImpl;
    }

    public void setFigureImpl(final com.mathworks.matlabserver.worker.desktopservices.Figure figureImpl) {
        this.figureImpl = figureImpl;
    }

    public com.mathworks.matlabserver.worker.desktopservices.TabCompletion getTabCompletionImpl() {
        return tabCompletionImpl;
    }

    public void setTabCompletionImpl(com.mathworks.matlabserver.worker.desktopservices.TabCompletion tabCompletionImpl) {
        this.tabCompletionImpl = tabCompletionImpl;
    }

    public com.mathworks.matlabserver.worker.desktopservices.Session getSessionImpl() {
        return sessionImpl;
    }

    public void setSessionImpl(com.mathworks.matlabserver.worker.desktopservices.Session sessionImpl) {
        this.sessionImpl = sessionImpl;
    }

    public com.mathworks.matlabserver.worker.desktopservices.Interrupt getInterruptImpl() {
        return interruptImpl;
    }

    public void setInterruptImpl(com.mathworks.matlabserver.worker.desktopservices.Interrupt interruptImpl) {
        this.interruptImpl = interruptImpl;
    }

    public com.mathworks.matlabserver.internalservices.workersecurity.UserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(com.mathworks.matlabserver.internalservices.workersecurity.UserManager userManager) {
        this.userManager = userManager;
    }

    public com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer getCodeAnalyzerImpl() {
        return codeAnalyzerImpl;
    }

    public void setCodeAnalyzerImpl(com.mathworks.matlabserver.worker.desktopservices.CodeAnalyzer codeAnalyzerImpl) {
        this.codeAnalyzerImpl = codeAnalyzerImpl;
    }

    public SyntaxHighlighting getSyntaxHighlightingImpl() {
        return syntaxHighlightingImpl;
    }

    public void setSyntaxHighlightingImpl(SyntaxHighlighting syntaxHighlightingImpl) {
        this.syntaxHighlightingImpl = syntaxHighlightingImpl;
    }

    public FormatCode getFormatCodeImpl() {
        return formatCodeImpl;
    }

    public void setFormatCodeImpl(FormatCode formatCodeImpl) {
        this.formatCodeImpl = formatCodeImpl;
    }
    
    public com.mathworks.matlabserver.internalservices.path.PathManager getPathManager() {
        return pathManager;
    }

    public void setPathManager(final com.mathworks.matlabserver.internalservices.path.PathManager pathManager) {
        this.pathManager = pathManager;
    }

    /**
     * The int comes straight from exitImpl. The facade adds no sentinel or default for an unset
     * restart pid.
     */
    @Override
    public int getMatlabRestartPid() {
        return exitImpl.getMatlabRestartPid();
    }

    /**
     * The facade does no routing on the request's content, so all dispatch of opaque messages
     * happens inside the handler.
     */
    @Override
    public OpaqueResponseMessageDO handleOpaqueRequest(final OpaqueRequestMessageDO requestMessageDO) {
        return messageServiceOpaqueHandler.handleOpaqueRequest(requestMessageDO);
    }

    /**
     * The parameter is the concrete MessageOpaqueHandler type, so only that class or
     * its subclasses can be injected here, even though the field accepts the interface.
     */
    public void setMessageServiceOpaqueHandler(final MessageOpaqueHandler messageServiceOpaqueHandler) {
        this.messageServiceOpaqueHandler = messageServiceOpaqueHandler;
    }

    /**
     * Unlike the other session methods, the first argument here is a session id rather than a
     * request type. It is still passed through unchanged.
     */
    @Override
    public DeleteSessionResponseMessageDO deleteSession(final String sessionId, final DeleteSessionRequestMessageDO requestMessageDO) {
        return sessionImpl.deleteSession(sessionId, requestMessageDO);
    }
    
    public com.mathworks.matlabserver.worker.desktopservices.Feature getFeatureImpl() {
        return featureImpl;
    }

    public void setFeatureImpl(final com.mathworks.matlabserver.worker.desktopservices.Feature featureImpl) {
        this.featureImpl = featureImpl;
    }
    
    /**
     * In the config-built facade, featureImpl is built with the same WorkerConfig as the other
     * config-taking components, unless setFeatureImpl replaces it.
     */
    @Override
    public EnabledFeaturesResponseMessageDO enabledFeatures(final EnabledFeaturesRequestMessageDO requestMessageDO) {
        return featureImpl.enabledFeatures(requestMessageDO);
    }    

    /**
     * cosgImpl can be replaced but has no getter on this class.
     */
    public void setCosgImpl(final Cosg cosgImpl) {
        this.cosgImpl = cosgImpl;
    }
    
    /**
     * A container request goes in and a container response comes out. The facade neither unpacks
     * nor counts the inner messages.
     */
    @Override
    public CosgResponseMessageContainerDO handleCosg(final CosgRequestMessageContainerDO cosgRequestMessageContainerDO) {
        return cosgImpl.handleCosg(cosgRequestMessageContainerDO);
    }

    /**
     * The raw Map from userManager is returned as is, so this layer gives no type checking on its
     * keys or values.
     */
    @Override
    public Map getClientTypeProperties() {
        return userManager.getClientTypeProperties();
    }

    /**
     * The Map reference is handed to userManager without being copied here, so the caller and the
     * manager may share one map object.
     */
    @Override
    public void setClientTypeProperties(final Map properties) {
        userManager.setClientTypeProperties(properties);
    }

    /**
     * pingImpl has no setter; an instance built with either constructor answers with a PingImpl.
     */
    @Override
    public PingResponseMessageDO handlePing(final PingRequestMessageDO requestMessageDO) {
        return pingImpl.handlePing(requestMessageDO);
    }

}
