/*
 * Gathers the worker's desktop services behind the DesktopServicesFacade interface: evaluation,
 * workspace, variables, current folder, figures, sessions, path, code tools, features, user
 * details, interrupt and exit. Each request method passes its arguments unchanged to one held
 * implementation and returns that result, so behavior lives in those implementations. The
 * WorkerConfig constructor builds a default set and registers the interrupt service in the service
 * registry. The no-argument constructor leaves every field null, so setters must supply an
 * implementation before the methods that use it are called. A setter replaces one implementation
 * for every method that delegates to it from then on.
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
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;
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
import com.mathworks.matlabserver.worker.desktopservices.Session;
import com.mathworks.matlabserver.worker.desktopservices.SyntaxHighlighting;
import com.mathworks.matlabserver.worker.desktopservices.TabCompletion;
import com.mathworks.matlabserver.worker.desktopservices.VariableEditor;
import com.mathworks.matlabserver.worker.desktopservices.Workspace;
import com.mathworks.matlabserver.workercommon.desktopservices.cwd.CWDFileServiceImpl;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.AutoSuggestEval;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.SynchronousEval;
import com.mathworks.matlabserver.workercommon.desktopservices.session.FastSaveSessionImpl;

//
// Facade for Desktop services
//
public class DesktopServicesFacadeImpl implements DesktopServicesFacade {

    /**
     * Serves the four eval methods. The WorkerConfig constructor fills it with an AutoSuggestEval,
     * and ClientCommandWindowServiceImpl reads it through getEvalImpl to reach clc.
     */
    private Eval evalImpl;
    private Workspace workspaceImpl;
    private VariableEditor variableEditorImpl;
    private CWD cwdImpl;
    private Exit exitImpl;
    private Figure figureImpl;
    private TabCompletion tabCompletionImpl;
    private SyntaxHighlighting syntaxHighlightingImpl;
    private FormatCode formatCodeImpl;
    private CodeAnalyzer codeAnalyzerImpl;
    /**
     * Handles all five session requests: new, load, save, last used and delete.
     */
    private Session sessionImpl;
    /**
     * The WorkerConfig constructor also registers this object in the service registry under
     * Interrupt.class. setInterruptImpl changes only this field, not that registration.
     */
    private Interrupt interruptImpl;
    /**
     * Backs the home directory, token and entitled products accessors. The WorkerConfig
     * constructor hands this same instance to CWDFileServiceImpl.
     */
    private UserManager userManager;
    /**
     * Serves adding a folder to the path, moving a folder on the path and reporting path status.
     */
    private PathManager pathManager;
    /**
     * Handles opaque requests. It can be set only as a MessageOpaqueHandler and has no getter.
     */
    private MessageServiceOpaqueHandler messageServiceOpaqueHandler;
    private Feature featureImpl;
    /**
     * Serves handleCosg. It has a setter but no getter.
     */
    private Cosg cosgImpl;

    /**
     * Leaves all seventeen fields null. Any delegating method called before its setter has run
     * throws NullPointerException.
     */
    public DesktopServicesFacadeImpl() {
        // Default constructor.
    }

    /**
     * Builds one default implementation per field. Seven of them take the config: workspace,
     * variable editor, current folder, figure, session, path and feature. The interrupt service is
     * created first and is the only one this constructor registers in the service registry.
     */
    public DesktopServicesFacadeImpl(WorkerConfig config) {
        interruptImpl = new InterruptImpl();
        ServiceRegistryFactory.getServiceRegistry().registerService(Interrupt.class, interruptImpl);
        Eval synchronousEvalImpl = new SynchronousEval();
        // The SynchronousEval is kept in a local variable, so the facade holds it only inside the
        // AutoSuggestEval wrapper stored as evalImpl.
        evalImpl = new AutoSuggestEval(synchronousEvalImpl);
        workspaceImpl = new WorkspaceServiceImpl(config);
        variableEditorImpl = new VariableEditorImpl(config);
        // Must come before cwdImpl is built, because CWDFileServiceImpl receives userManager.
        // Moving this line lower would pass null.
        userManager = new UserManagerImpl();
        cwdImpl = new CWDFileServiceImpl(config, userManager);
        exitImpl = new ExitImpl();
        figureImpl = new FigureService(config);
        tabCompletionImpl = new TabCompletionService();
        codeAnalyzerImpl = new CodeAnalyzerService();
        formatCodeImpl = new FormatCodeService();
        syntaxHighlightingImpl = new SyntaxHighlightingService();
        // SessionService2 is wrapped in FastSaveSessionImpl, and the wrapper is the object that
        // session requests reach.
        sessionImpl = new FastSaveSessionImpl(new SessionService2(config));
        pathManager = new PathManagerService(config);
        messageServiceOpaqueHandler = new MessageOpaqueHandler();
        featureImpl = new FeatureImpl(config);
        cosgImpl = new CosgRequestHandler();
    }

    /**
     * Each session method passes the session id and request straight to sessionImpl. Replacing
     * sessionImpl therefore redirects all five methods.
     */
    @Override
    public NewSessionResponseMessageDO newSession(String sessionId, NewSessionRequestMessageDO request) {
        return sessionImpl.newSession(sessionId, request);
    }

    @Override
    public LoadSessionResponseMessageDO loadSession(String sessionId, LoadSessionRequestMessageDO request) {
        return sessionImpl.loadSession(sessionId, request);
    }

    @Override
    public SaveSessionResponseMessageDO saveSession(String sessionId, SaveSessionRequestMessageDO request) {
        return sessionImpl.saveSession(sessionId, request);
    }

    @Override
    public LastUsedSessionResponseMessageDO lastUsedSession(String sessionId, LastUsedSessionRequestMessageDO request) {
        return sessionImpl.lastUsedSession(sessionId, request);
    }

    /**
     * Both figure methods use figureImpl, so setFigureImpl changes rendering requests and saves
     * together.
     */
    @Override
    public FigureResponseMessageDO figureRequest(FigureRequestMessageDO request) {
        return figureImpl.figureRequest(request);
    }

    @Override
    public FigureSaveResponseMessageDO saveFigure(FigureSaveRequestMessageDO request) {
        return figureImpl.saveFigure(request);
    }

    @Override
    public CWDInfoResponseMessageDO cwdQuery() {
        return cwdImpl.cwdQuery();
    }

    /**
     * The message API version travels with the request to cwdImpl, unchanged.
     */
    @Override
    public CurrentFolderResponseMessageDO currentFolder(CurrentFolderRequestMessageDO request, MessageApiVersion apiVersion) {
        return cwdImpl.currentFolder(request, apiVersion);
    }

    @Override
    public WorkspaceResponseMessageDO workspaceQuery() {
        return workspaceImpl.workspaceQuery();
    }

    @Override
    public VariableResponseMessageDO variableQuery(VariableRequestMessageDO request) {
        return variableEditorImpl.variableQuery(request);
    }

    @Override
    public VariableChangeResponseMessageDO variableChange(VariableChangeRequestMessageDO request) {
        return variableEditorImpl.variableChange(request);
    }

    /**
     * authoringEval and executionEval take the same request type but call different methods on
     * evalImpl.
     */
    @Override
    public EvalResponseMessageDO authoringEval(EvalRequestMessageDO request) {
        return evalImpl.authoringEval(request);
    }

    @Override
    public EvalResponseMessageDO executionEval(EvalRequestMessageDO request) {
        return evalImpl.executionEval(request);
    }

    @Override
    public FevalResponseMessageDO executionFeval(FevalRequestMessageDO request) {
        return evalImpl.executionFeval(request);
    }

    /**
     * Like the other eval methods, it goes through evalImpl, so a replacement Eval must serve all
     * four.
     */
    @Override
    public FEvalOpaqueResponseMessageDO opaqueFeval(FEvalOpaqueRequestMessageDO request) {
        return evalImpl.opaqueFeval(request);
    }

    @Override
    public TabCompletionResponseMessageDO findAllTabCompletions(TabCompletionRequestMessageDO request) {
        return tabCompletionImpl.findAllTabCompletions(request);
    }

    @Override
    public CodeAnalyzerResponseMessageDO getCodeAnalysis(CodeAnalyzerRequestMessageDO request) {
        return codeAnalyzerImpl.getCodeAnalysis(request);
    }

    /**
     * Assigns the same field as setCodeAnalyzerImpl. The two setters have the same effect.
     */
    @Override
    public void setCodeAnalyzerService(CodeAnalyzer codeAnalyzer) {
        this.codeAnalyzerImpl = codeAnalyzer;
    }

    @Override
    public FormatCodeResponseMessageDO formatCode(FormatCodeRequestMessageDO request) {
        return formatCodeImpl.formatCode(request);
    }

    @Override
    public SyntaxHighlightingResponseMessageDO getSyntaxHighlighting(SyntaxHighlightingRequestMessageDO request) {
        return syntaxHighlightingImpl.getSyntaxHighlighting(request);
    }

    /**
     * Assigns the same field as setSyntaxHighlightingImpl. The two setters have the same effect.
     */
    @Override
    public void setSyntaxHighlightingService(SyntaxHighlighting syntaxHighlighting) {
        this.syntaxHighlightingImpl = syntaxHighlighting;
    }

    /**
     * Uses this facade's field, not the registry entry. The two are the same object unless
     * setInterruptImpl has replaced the field.
     */
    @Override
    public void interrupt() {
        interruptImpl.interrupt();
    }

    /**
     * Home directory, token and entitled products all live in userManager. After setUserManager
     * they go to the new manager.
     */
    @Override
    public void setUserHomeDir(String homeDir) {
        userManager.setUserHomeDir(homeDir);
    }

    @Override
    public String getUserHomeDir() {
        return userManager.getUserHomeDir();
    }

    @Override
    public UserTokenDO getUserToken() {
        return userManager.getUserToken();
    }

    @Override
    public void setUserToken(UserTokenDO userToken) {
        userManager.setUserToken(userToken);
    }

    @Override
    public EntitledProductsDO getEntitledProducts() {
        return userManager.getEntitledProducts();
    }

    @Override
    public void setEntitledProducts(EntitledProductsDO entitledProducts) {
        userManager.setEntitledProducts(entitledProducts);
    }

    /**
     * exitImpl also supplies getMatlabRestartPid, so replacing it changes both.
     */
    @Override
    public void exit() {
        exitImpl.exit();
    }

    /**
     * All three path methods go through pathManager, with the folder names or FileInfoDO array
     * passed as given.
     */
    @Override
    public void addFolderToPath(String folder)
    {
        pathManager.addFolderToPath(folder);
    }

    @Override
    public void moveFolderOnPath(String folder, String targetFolder)
    {
        pathManager.moveFolderOnPath(folder, targetFolder);
    }

    @Override
    public PathStatusDO[] getPathStatus(FileInfoDO[] foldersList)
    {
        return pathManager.getPathStatus(foldersList);
    }

    public Eval getEvalImpl() {
        return evalImpl;
    }

    /**
     * A replacement that is not an AbstractEval makes ClientCommandWindowServiceImpl log a warning
     * instead of clearing the command window.
     */
    @Override
    public void setEvalImpl(Eval evalImpl) {
        this.evalImpl = evalImpl;
    }

    public Workspace getWorkspaceImpl() {
        return workspaceImpl;
    }

    public void setWorkspaceImpl(Workspace workspaceImpl) {
        this.workspaceImpl = workspaceImpl;
    }

    public VariableEditor getVariableEditorImpl() {
        return variableEditorImpl;
    }

    @Override
    public void setVariableEditorImpl(VariableEditor variableEditorImpl) {
        this.variableEditorImpl = variableEditorImpl;
    }

    public CWD getCwdImpl() {
        return cwdImpl;
    }

    /**
     * A new CWD passed here receives no user manager from the facade. Whatever it needs must be
     * set up before it is passed in.
     */
    public void setCwdImpl(CWD cwdImpl) {
        this.cwdImpl = cwdImpl;
    }

    public Exit getExitImpl() {
        return exitImpl;
    }

    @Override
    public void setExitImpl(Exit exitImpl) {
        this.exitImpl = exitImpl;
    }

    public Figure getFigureImpl() {
        return figureImpl;
    }

    public void setFigureImpl(Figure figureImpl) {
        this.figureImpl = figureImpl;
    }

    public TabCompletion getTabCompletionImpl() {
        return tabCompletionImpl;
    }

    public void setTabCompletionImpl(TabCompletion tabCompletionImpl) {
        this.tabCompletionImpl = tabCompletionImpl;
    }

    public Session getSessionImpl() {
        return sessionImpl;
    }

    public void setSessionImpl(Session sessionImpl) {
        this.sessionImpl = sessionImpl;
    }

    public Interrupt getInterruptImpl() {
        return interruptImpl;
    }

    /**
     * The registry keeps the interrupt object registered by the constructor. This setter does not
     * update it.
     */
    public void setInterruptImpl(Interrupt interruptImpl) {
        this.interruptImpl = interruptImpl;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Changes only the facade's reference. It does not pass the new manager to cwdImpl.
     */
    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public CodeAnalyzer getCodeAnalyzerImpl() {
        return codeAnalyzerImpl;
    }

    public void setCodeAnalyzerImpl(CodeAnalyzer codeAnalyzerImpl) {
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

    public PathManager getPathManager()
    {
        return pathManager;
    }

    public void setPathManager(PathManager pathManager)
    {
        this.pathManager = pathManager;
    }

    /**
     * Read from exitImpl on every call, with no value cached here.
     */
    @Override
    public int getMatlabRestartPid()
    {
        return exitImpl.getMatlabRestartPid();
    }

    @Override
    public OpaqueResponseMessageDO handleOpaqueRequest(OpaqueRequestMessageDO requestMessage) {
        return messageServiceOpaqueHandler.handleOpaqueRequest(requestMessage);
    }

    /**
     * Takes the concrete MessageOpaqueHandler, although the field accepts any
     * MessageServiceOpaqueHandler.
     */
    public void setMessageServiceOpaqueHandler(MessageOpaqueHandler messageOpaqueHandler) {
        this.messageServiceOpaqueHandler = messageOpaqueHandler;
    }

    /**
     * Forwards to sessionImpl like the other four session methods.
     */
    @Override
    public DeleteSessionResponseMessageDO deleteSession(String sessionId, DeleteSessionRequestMessageDO request) {
        return sessionImpl.deleteSession(sessionId, request);
    }

    public Feature getFeatureImpl() {
        return featureImpl;
    }

    public void setFeatureImpl(Feature featureImpl) {
        this.featureImpl = featureImpl;
    }

    /**
     * Forwards to featureImpl, which the WorkerConfig constructor builds from config.
     */
    @Override
    public EnabledFeaturesResponseMessageDO enabledFeatures(EnabledFeaturesRequestMessageDO requestMessage) {
        return featureImpl.enabledFeatures(requestMessage);
    }

    public void setCosgImpl(Cosg cosgImpl) {
        this.cosgImpl = cosgImpl;
    }

    /**
     * The whole request container goes to cosgImpl, and its response container is returned
     * unchanged.
     */
    @Override
    public CosgResponseMessageContainerDO handleCosg(CosgRequestMessageContainerDO requestMessageContainer) {
        return cosgImpl.handleCosg(requestMessageContainer);
    }

}
