/*
 * Dispatches each incoming message container on a MATLAB worker according to a three-way worker
 * state. Before login it only accepts a provisioning request. While working it passes the
 * container through a fixed chain of handlers, and while recycling it refuses requests.
 * Provisioning sends the container to a local file-system service over RMI, configures the client
 * type, loads entitled products and changes to the user's start folder; it may also switch
 * graphics off and write login preferences, and any step that fails moves the worker to RECYCLING.
 * Handlers consume the requests they serve and add responses to the same container, which is
 * returned to the caller, and share handling runs only when sharing is enabled.
 */
package com.mathworks.matlabserver.workercommon.messages;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.common.transport.rmi.RMIRegistryManagerExtended;
import com.mathworks.matlabserver.common.transport.rmi.message.RMIClientMessageManager;
import com.mathworks.matlabserver.common.util.InactivityTimer;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerRequestMessageDO;
import com.mathworks.matlabserver.internalservices.cwd.CWDInfoRequestMessageDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.InterruptRequestMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.figure.FigureRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ClearFileCacheRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.CreateShareRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.CreateShareResponseMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.DeleteShareRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.DeleteShareResponseMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.GetShareInfoRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.GetShareInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.UpdateShareRequestMessageDO;
import com.mathworks.matlabserver.internalservices.filesharing.UpdateShareResponseMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.ExitRequestMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.PrepWorkerLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.PrepWorkerLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersionUtil;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceRequestMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.sharingservice.ShareGdsImpl;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.messageservices.WorkerMessageHandler;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.dispatch.ClientServiceHandler;
import com.mathworks.matlabserver.workercommon.dispatch.ClientTypeHandler;
import com.mathworks.matlabserver.workercommon.dispatch.DesktopMessageHandler;
import com.mathworks.matlabserver.workercommon.dispatch.SessionMessageHandler;
import com.mathworks.matlabserver.workercommon.services.products.EntitledProductsService;
import com.mathworks.matlabserver.workercommon.util.PerfLogger;
import com.mathworks.services.Prefs;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingPath;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds per-worker mutable state, workerState and the collaborators, which handleMessages reads
 * and handleWorkerInit changes, so the order of calls within one container matters.
 */
public final class WorkerStateMessageHandler implements WorkerMessageHandler {
    private static final Logger logger = Logger.getLogger(WorkerStateMessageHandler.class.getName());
    /**
     * Formats the LastForcedLogin value written by injectAuthentication: two-digit day,
     * abbreviated month name, four-digit year and 24-hour time, in the default locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

    /**
     * Serves most request types in the WORKING branch, and isSupported is called on it for each
     * container in every state branch.
     */
    private DesktopMessageHandler messageRouter;
    private ClientTypeHandler clientTypeHandler; //Does extra things beyond Client Type!
    private SessionMessageHandler sessionHandler;
    private ListFileHandler listFileHandler;
    private ClientServiceHandler clientServiceHandler;

    private DesktopServicesFacade desktopServices;
    /**
     * Gates both the shared-folder move check and the four share request types; when false, those
     * share requests are neither served nor refused by this class.
     */
    private boolean shareEnabled;
    /**
     * Chooses the branch of handleMessages; handleWorkerInit and its helpers move it from
     * WAITING_FOR_LOGIN to WORKING on success or to RECYCLING on failure. Any other value,
     * including null, skips every branch and leaves only the exit check.
     */
    private WorkerState workerState;
    /**
     * Started once provisioning has produced its response, and started again at the beginning of
     * every container served in WORKING.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Used both to test whether a folder to be moved is shared and to serve create, delete, info
     * and update share requests.
     */
    private ShareGdsImpl shareService;

    /**
     * Runs the container through the branch for the current state, then checks for an exit
     * request. A refusal throws MLSException from rejectMessage, which ends this call at the first
     * listed request found: later checks, the exit check and the performance report are then
     * skipped, and requests already consumed stay consumed. The container passed in is changed in
     * place and also returned.
     */
    @Override
    public MessageContainerDO handleMessages(MessageContainerDO mcdo) {
        PerfLogger.start("handleMessages");
        // Login branch: handleWorkerInit runs first and may already set the state to WORKING or
        // RECYCLING, but the refusals below still run against the same container, so a listed
        // request arriving together with the login request is refused with the not-provisioned
        // code.
        if (workerState == WorkerState.WAITING_FOR_LOGIN) {
            messageRouter.isSupported(mcdo);
            handleWorkerInit(mcdo);
            //Check for other messages that are not allowed when waiting for login
            //and consume them if needed.
            rejectUnprovisioned(mcdo, ClearFileCacheRequestMessageDO.class);
            rejectUnprovisioned(mcdo, SyntaxHighlightingRequestMessageDO.class);
            rejectUnprovisioned(mcdo, FormatCodeRequestMessageDO.class);
            rejectUnprovisioned(mcdo, CodeAnalyzerRequestMessageDO.class);
            rejectUnprovisioned(mcdo, EvalRequestMessageDO.class);
            rejectUnprovisioned(mcdo, LastUsedSessionRequestMessageDO.class);
            rejectUnprovisioned(mcdo, SaveSessionRequestMessageDO.class);
            rejectUnprovisioned(mcdo, LoadSessionRequestMessageDO.class);
            rejectUnprovisioned(mcdo, NewSessionRequestMessageDO.class);
            rejectUnprovisioned(mcdo, WorkspaceRequestMessageDO.class);
            rejectUnprovisioned(mcdo, CWDInfoRequestMessageDO.class);
            rejectUnprovisioned(mcdo, CurrentFolderRequestMessageDO.class);
            rejectUnprovisioned(mcdo, TabCompletionRequestMessageDO.class);
            rejectUnprovisioned(mcdo, FigureRequestMessageDO.class);
            rejectUnprovisioned(mcdo, FigureSaveRequestMessageDO.class);
            rejectUnprovisioned(mcdo, InterruptRequestMessageDO.class);
            if (shareEnabled) {
                rejectUnprovisioned(mcdo, CreateShareRequestMessageDO.class);
                rejectUnprovisioned(mcdo, DeleteShareRequestMessageDO.class);
                rejectUnprovisioned(mcdo, GetShareInfoRequestMessageDO.class);
                rejectUnprovisioned(mcdo, UpdateShareRequestMessageDO.class);
            }
        } else if (workerState == WorkerState.WORKING) {
            // Called for every container served in WORKING, whatever it contains, not only for
            // user commands.
            inactivityTimer.start();
            MessageApiVersion version = MessageApiVersionUtil.fetchContainerVersion(mcdo);
            clientTypeHandler.handlePreMessageTasks(mcdo);
            PerfLogger.step("handlePreMessageTasks");
            messageRouter.isSupported(mcdo);
            PerfLogger.step("handleClientInformation");
            // Shared-folder moves are filtered out before the rest of the chain runs, so later
            // handlers only see move requests that passed the check.
            if (shareEnabled) {
                validateFolderMoveRequests(mcdo, shareService);
                PerfLogger.step("validateFolderMoveRequests");
                handleShareService(mcdo);
                PerfLogger.step("handleShareService");
            }
            messageRouter.handleShutdown(mcdo);
            PerfLogger.step("handleFileService");
            handlePathManager(mcdo);
            messageRouter.handleDisconnect(mcdo);
            PerfLogger.step("handleInterrupt");
            sessionHandler.handleSessionMessages(mcdo);
            PerfLogger.step("handleSessionMessages");
            messageRouter.handleFeval(mcdo);
            PerfLogger.step("handleEvalMessage");
            messageRouter.handleCancel(mcdo);
            PerfLogger.step("handleVariableEditorMessage");
            messageRouter.handleOutput(mcdo);
            PerfLogger.step("handleWorkspaceMessage");
            messageRouter.handleEval(mcdo);
            PerfLogger.step("handleTabCompletionMessage");
            messageRouter.handleConnect(mcdo);
            PerfLogger.step("handleWindows");
            messageRouter.handleVersioned(mcdo, version);
            PerfLogger.step("handleCurrentFolderMessage");
            messageRouter.handleTimeout(mcdo);
            PerfLogger.step("handleCosgMessage");
            messageRouter.handleError(mcdo);
            PerfLogger.step("handleFeatureMessage");
            handleListFileService(mcdo);
            messageRouter.handleInput(mcdo);
            PerfLogger.step("handleCodeAnalyzerMessage");
            messageRouter.handleFileList(mcdo);
            PerfLogger.step("handleSyntaxHighlightingMessage");
            messageRouter.handleCompletion(mcdo);
            PerfLogger.step("handleFormatCodeMessage");
            messageRouter.handleStatus(mcdo);
            PerfLogger.step("handleMessageServiceOpaqueMessage");
            clientServiceHandler.handleClientServiceMessages(mcdo);
            PerfLogger.step("handleClientServiceMessages");
            clientTypeHandler.handlePostMessageTasks(mcdo, version);
            PerfLogger.step("handlePostMessageTasks");
            messageRouter.handleResume(mcdo);
            PerfLogger.step("handlePing");
            // A second provisioning request while working is refused, but only after every handler
            // above has already run on the container.
            rejectForWorkerState(mcdo, PrepWorkerLoginRequestMessageDO.class);
        } else if (workerState == WorkerState.RECYCLING) {
            // The full message list is logged at SEVERE before anything is refused, so the log
            // shows what arrived during recycling even when a refusal throws.
            logger.log(Level.SEVERE, "Received message while worker is going through recycle" + mcdo.getAllMessages());
            messageRouter.isSupported(mcdo);
            // The first two types are refused with the not-provisioned code and the rest with the
            // invalid-state code, which tells the client why it was turned away.
            rejectUnprovisioned(mcdo, ClearFileCacheRequestMessageDO.class);
            rejectUnprovisioned(mcdo, SyntaxHighlightingRequestMessageDO.class);
            rejectForWorkerState(mcdo, FormatCodeRequestMessageDO.class);
            rejectForWorkerState(mcdo, PrepWorkerLoginRequestMessageDO.class);
            rejectForWorkerState(mcdo, EvalRequestMessageDO.class);
            rejectForWorkerState(mcdo, LastUsedSessionRequestMessageDO.class);
            rejectForWorkerState(mcdo, SaveSessionRequestMessageDO.class);
            rejectForWorkerState(mcdo, LoadSessionRequestMessageDO.class);
            rejectForWorkerState(mcdo, NewSessionRequestMessageDO.class);
            rejectForWorkerState(mcdo, WorkspaceRequestMessageDO.class);
            rejectForWorkerState(mcdo, CWDInfoRequestMessageDO.class);
            rejectForWorkerState(mcdo, CurrentFolderRequestMessageDO.class);
            rejectForWorkerState(mcdo, TabCompletionRequestMessageDO.class);
            rejectForWorkerState(mcdo, FigureRequestMessageDO.class);
            rejectForWorkerState(mcdo, InterruptRequestMessageDO.class);
            if (shareEnabled) {
                rejectForWorkerState(mcdo, CreateShareRequestMessageDO.class);
                rejectForWorkerState(mcdo, DeleteShareRequestMessageDO.class);
                rejectForWorkerState(mcdo, GetShareInfoRequestMessageDO.class);
                rejectForWorkerState(mcdo, UpdateShareRequestMessageDO.class);
            }
        }
        // Runs after every branch, so an exit request is handled only once the other messages in
        // the container have been processed; it also runs when the state matched no branch.
        consumeExitRequest(mcdo);
        PerfLogger.end("handleMessages");
        logger.info(PerfLogger.report(20));
        return mcdo;
    }

    /**
     * Consumes the exit request before calling exit so the container no longer carries it; no
     * response is added.
     */
    private void consumeExitRequest(MessageContainerDO mcdo) {
        ExitRequestMessageDO erm = (ExitRequestMessageDO) mcdo.getMessage(ExitRequestMessageDO.class);

        if (erm != null) {
            mcdo.consumeMessage(ExitRequestMessageDO.class);
            desktopServices.exit();
        }
    }

    /**
     * Looks up the FileService from the registry on every call and hands it, with the provisioned
     * user's token, to the list-file handler, which works on the container directly.
     */
    private void handleListFileService(MessageContainerDO mcdo) {
        PerfLogger.start("handleListFileService");
        FileService service = (FileService) ServiceRegistryFactory.getServiceRegistry().getService(FileService.class);
        listFileHandler.handleListFileRequest(service, desktopServices.getUserToken(), mcdo);
        PerfLogger.end("handleListFileService");
    }

    /**
     * Serves add-folder and move-folder path requests. Each present request is consumed, the
     * desktop call is made, and a response is always added, carrying a GeneralServerFault with the
     * exception text if the call threw. Any exception type is caught, so a failed path change
     * never aborts the chain. Restart handling is also routed from here.
     */
    private void handlePathManager(MessageContainerDO mcdo) {
        PerfLogger.start("handlePathManager");
        AddFolderToPathRequestMessageDO aftprmdo = (AddFolderToPathRequestMessageDO) mcdo.getMessage(AddFolderToPathRequestMessageDO.class);
        if (aftprmdo != null) {
            logger.info("handling add folder to path message");
            mcdo.consumeMessage(AddFolderToPathRequestMessageDO.class);
            AddFolderToPathResponseMessageDO aftprmdo2 = new AddFolderToPathResponseMessageDO();
            try {
                desktopServices.addFolderToPath(aftprmdo.getFolder());
            } catch (Exception e) {
                MessageFaultDO mfdo = new MessageFaultDO("GeneralServerFault", "Error adding folder to path: " + e.getMessage());
                aftprmdo2.setFault(mfdo);
            }
            mcdo.addMessage(AddFolderToPathResponseMessageDO.class, aftprmdo2);
        }
        MoveFolderOnPathRequestMessageDO mfoprmdo = (MoveFolderOnPathRequestMessageDO) mcdo.getMessage(MoveFolderOnPathRequestMessageDO.class);
        if (mfoprmdo != null) {
            logger.info("handling add folder to path message");
            mcdo.consumeMessage(MoveFolderOnPathRequestMessageDO.class);
            MoveFolderOnPathResponseMessageDO mfoprmdo2 = new MoveFolderOnPathResponseMessageDO();
            try {
                desktopServices.moveFolderOnPath(mfoprmdo.getOriginalFolder(), mfoprmdo.getNewFolder());
            } catch (Exception e) {
                MessageFaultDO mfdo = new MessageFaultDO("GeneralServerFault", "Error adding folder to path: " + e.getMessage());
                mfoprmdo2.setFault(mfdo);
            }
            mcdo.addMessage(MoveFolderOnPathResponseMessageDO.class, mfoprmdo2);
        }
        messageRouter.handleRestart(mcdo);
        PerfLogger.end("handlePathManager");
    }

    /**
     * Forwards the whole container, not only the login request, to the local file-system service,
     * and only when the configuration enables that RMI server; otherwise it does nothing. A new
     * client message manager is built on each call from the configured registry port and object
     * name.
     */
    private void sendMessageToFileSystem(MessageContainerDO mcdo) {
        PerfLogger.start("sendMessageToFileSystem");
        // Make sure local service file system was enabled
        MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
        if (config.isRMILocalEnableFilesystemRMIServer()) {
            // Get registry port and remote service name
            int registryPort = config.getRMILocalRegistryPort();
            String remoteObjectName = config.getRMILocalFileSystemName();

            // Get RMI registry manager for localhost
            RMIRegistryManagerExtended rmiRegistryManager = RMIRegistryManagerExtended.getRMIRegistryManagerForLocalhost(registryPort);

            // Get connected local service and send messages to it
            RMIClientMessageManager msgManager = new RMIClientMessageManager(rmiRegistryManager, remoteObjectName);
            msgManager.sendMessages(mcdo);
        }
        PerfLogger.end("sendMessageToFileSystem");
    }

    /**
     * Does nothing unless the container holds a provisioning request. Client-type configuration,
     * entitled products and the cd into the start path run in that order, and each runs only if
     * all earlier ones returned success. The restart pid, the graphics switch and the SLA timing
     * logs run whatever the outcome. Each SLA line logs elapsed whole milliseconds; for example,
     * 2,500,000 ns is converted to 2 by truncation.
     */
    private void handleWorkerInit(MessageContainerDO mcdo) {
        PerfLogger.start("handleWorkerInitForUserMessage");
        PrepWorkerLoginRequestMessageDO pwlrmdo = (PrepWorkerLoginRequestMessageDO) mcdo.getMessage(PrepWorkerLoginRequestMessageDO.class);
        if (pwlrmdo != null) {
            // Send message to file system to start associated service
            long startTime = System.nanoTime();
            sendMessageToFileSystem(mcdo);
            logger.info("SLA_" + "handleWorkerInitForUserMessage.sendMessageToFileSystem" + ":" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS));

            // Make and consume the response
            PrepWorkerLoginResponseMessageDO pwlrmdo_response = new PrepWorkerLoginResponseMessageDO();
            // The request is consumed and its response added before any provisioning step, so even
            // a failed login returns a response; failures are reported by a fault set on that
            // response.
            mcdo.consumeMessage(PrepWorkerLoginRequestMessageDO.class);
            mcdo.addMessage(PrepWorkerLoginResponseMessageDO.class, pwlrmdo_response);
            // start inactivity timer
            inactivityTimer.start();

            // The client-type request is read but not consumed here. It may be null, and the later
            // checks treat null as a client that is not one of the named types.
            ClientTypeRequestMessageDO ctrmdo = (ClientTypeRequestMessageDO) mcdo.getMessage(ClientTypeRequestMessageDO.class);
            if (ctrmdo != null) {
                desktopServices.setClientTypeProperties(ctrmdo.getProperties());
            }

            long startTime2 = System.nanoTime();
            boolean success = configureForClientType(ctrmdo, pwlrmdo_response);
            logger.info("SLA_" + "handleWorkerInitForUserMessage.configureForClientType" + ":" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime2, TimeUnit.NANOSECONDS));

            if (success) {
                logger.info("Calling entitled addProducts");
                long startTime3 = System.nanoTime();
                success = addEntitledProducts(pwlrmdo, pwlrmdo_response);
                logger.info("SLA_" + "handleWorkerInitForUserMessage.addEntitledProducts" + ":" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime3, TimeUnit.NANOSECONDS));
            }

            // Read even after a failure; a successful run uses it both in the cd command and as
            // the user home directory, so it must be non-null whenever the earlier steps
            // succeeded.
            String startPath = pwlrmdo.getStartPath();
            if (success) {
                // cd to the user's start path
                EvalResponseMessageDO responseMessage = null;
                // Single quotes are doubled to escape them inside the MATLAB string literal: a
                // start path /data/it's becomes cd('/data/it''s').
                String command = "cd('" + startPath.replace("'", "''") + "')";
                long startTime4 = System.nanoTime();
                success = evalCommand(command);
                if (!success) {
                    logger.warning("error running: " + command);
                    // Setting RECYCLING here means the next container is refused, even though this
                    // one still returns a response carrying the fault.
                    workerState = WorkerState.RECYCLING;
                    setFaultWithCode(pwlrmdo_response, "SecurityService.UserNotProvisioned", "Error calling: " + command + ", evalMessage: " + responseMessage);
                }
                logger.info("SLA_" + "handleWorkerInitForUserMessage.evalCdUserDir" + ":" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime4, TimeUnit.NANOSECONDS));
            }

            long startTime5 = System.nanoTime();
            // Fetched whatever the outcome, so the response always carries the parent process id.
            int restartMatlabParentPid = desktopServices.getMatlabRestartPid();
            logger.info("SLA_" + "handleWorkerInitForUserMessage.workerDesktopServices.getMatlabRestartPid" + ":" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime5, TimeUnit.NANOSECONDS));

            pwlrmdo_response.setMatlabParentProcessId(restartMatlabParentPid);

            //Only the motw, matlab-academy and training clients keep MGG. All others get <successfully provisioned, but MGG is off>
            if (!success || (ctrmdo == null || (!ctrmdo.getType().equalsIgnoreCase("motw") && !ctrmdo.getType().equalsIgnoreCase("matlab-academy") && !ctrmdo.getType().equalsIgnoreCase("training")))) {

                //Turn off MGG
                logger.info("MGG will be turned off for ClientType (" + (ctrmdo != null ? ctrmdo.getType() : "") + ")");
                // Example of the check above: after a successful run, type "Training" keeps
                // graphics on because the match ignores case, while type "web" or a missing
                // client-type request turns them off; any failure earlier also turns them off. A
                // failed switch is only logged and does not change success.
                String mggDisableCommand = "mls.internal.feature('graphicsAndGuis', 'off');";
                if (!evalCommand(mggDisableCommand)) {
                    logger.warning("error turning off MGG: " + mggDisableCommand);
                }
            }

            // Inject the user token into MATLAB for clients other than mss
            if (success && ctrmdo != null && !ctrmdo.getType().equalsIgnoreCase("mss")) {
                // Runs only when provisioning succeeded and a client-type request is present with
                // a type other than mss, ignoring case; with no client-type request, no
                // credentials are written.
                injectAuthentication(pwlrmdo);
            }

            // Only on full success are the user home folder, token and entitled products stored on
            // the desktop services and the state moved to WORKING; the share, move-check and
            // list-file paths later read that token back. On failure, the failing step has already
            // set RECYCLING.
            if (success) {
                //now that the worker is provisioned set the worker desktop services
                //user, user home dir, entitled products
                desktopServices.setUserHomeDir(startPath);
                desktopServices.setUserToken(pwlrmdo.getUserToken());
                desktopServices.setEntitledProducts(pwlrmdo.getEntitledProducts());
                workerState = WorkerState.WORKING;
            } else {
                logger.severe("Failure attempting to provision");
            }
        }
        PerfLogger.end("handleWorkerInitForUserMessage");
    }

    /**
     * Writes the user's name into the name preferences and the token into the token preference,
     * then records the current time as LastForcedLogin under the parallel/client settings. Only
     * the settings write is guarded: a failure there is logged as a warning, while a failure in
     * the preference writes, or a null user token, propagates out through handleWorkerInit and
     * handleMessages.
     */
    private void injectAuthentication(PrepWorkerLoginRequestMessageDO pwlrdo) {
        logger.info("Inject authentication into MATLAB");
        Prefs.setBooleanPref("com.mathworks.widgets.login.LoginProperties.rememberLogin", true);
        Prefs.setStringPref("com.mathworks.widgets.login.LoginProperties.mwa", pwlrdo.getUserToken().getName());
        Prefs.setStringPref("com.mathworks.widgets.login.LoginProperties.cachedUsername", pwlrdo.getUserToken().getName());
        Prefs.setStringPref("com.mathworks.widgets.login.LoginProperties.loginWsToken", pwlrdo.getUserToken().getMwaToken());
        //Set LastForcedLogin to current date on parallel.Settings object
        logger.info("Set LastForcedLogin to current date on parallel.Settings object");
        try {
            SettingPath settingPath = new SettingPath(new String[]{"parallel", "client"});
            Setting parSet = new Setting(settingPath, "LastForcedLogin");
            parSet.set(dateFormat.format(new Date()));
        } catch (Exception e) {
            logger.warning("error setting LastForcedLogin to current date for PCT: " + e.getMessage());
        }
    }

    /**
     * Hands the possibly null client-type request to the client-type handler. Any exception
     * becomes a not-provisioned fault on the response, moves the worker to RECYCLING and makes the
     * method return false.
     */
    private boolean configureForClientType(ClientTypeRequestMessageDO ctrmdo, PrepWorkerLoginResponseMessageDO pwlrmdo) {
        PerfLogger.start("configureForClientType");
        boolean success = true;
        try {
            clientTypeHandler.configureClientType(ctrmdo);
        } catch (Exception e) {
            workerState = WorkerState.RECYCLING;
            setFaultWithCode(pwlrmdo, "SecurityService.UserNotProvisioned", e.getMessage());
            success = false;
        }
        PerfLogger.end("configureForClientType");
        return success;
    }

    /**
     * Replaces rather than merges: the registry's entitled-products service is cleared before the
     * products from the login request are added, so products added before this login are dropped.
     * Any exception sets RECYCLING and a not-provisioned fault and returns false.
     */
    private boolean addEntitledProducts(PrepWorkerLoginRequestMessageDO pwlrmdo, PrepWorkerLoginResponseMessageDO pwlrdo) {
        PerfLogger.start("addEntitledProducts");
        boolean success = true;
        try {
            EntitledProductsDO entitledProducts = pwlrmdo.getEntitledProducts();
            EntitledProductsService entitledSvc = (EntitledProductsService) ServiceRegistryFactory.getServiceRegistry().getService(EntitledProductsService.class);
            // Clear before adding the products from the login message
            entitledSvc.clearProducts();
            entitledSvc.addProducts(entitledProducts);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error", e);
            workerState = WorkerState.RECYCLING;
            setFaultWithCode(pwlrdo, "SecurityService.UserNotProvisioned", "Error adding entitled products, " + e.getMessage());
            success = false;
        }
        PerfLogger.end("addEntitledProducts");
        return success;
    }

    /**
     * If containing messages involved moving folder which includes any shared
     * folders, return error message for such request.
     */
    protected void validateFolderMoveRequests(MessageContainerDO mcdo, ShareGdsImpl shareGds) {
        // Each shared item adds its own fault response tagged with the request's uuid, so a
        // request moving two shared folders yields two responses. If any request is refused, all
        // move requests are consumed and only the unshared ones are added back in their original
        // order, with null entries dropped. Example: request A moves shared folder X and request B
        // moves nothing shared, leaving one fault response for A and only B as a move request. If
        // nothing is shared, the container is left as it was.
        List<MoveMultipleFilesRequestMessageDO> requests = mcdo.getMessages(MoveMultipleFilesRequestMessageDO.class);
        if (requests != null && !requests.isEmpty()) {
            logger.info("validateFolderMoveRequests");
            UserTokenDO userToken = desktopServices.getUserToken();
            List<MoveMultipleFilesRequestMessageDO> kept = new ArrayList<MoveMultipleFilesRequestMessageDO>();
            boolean anyShared = false;
            for (MoveMultipleFilesRequestMessageDO mmfrmdo : requests) {
                boolean shared = false;
                if (mmfrmdo != null) {
                    if (mmfrmdo.getFileInfoArray() != null && mmfrmdo.getFileInfoArray().length > 0) {
                        for (FileInfoDO fido : mmfrmdo.getFileInfoArray()) {
                            if (fido != null && shareGds.isShared(userToken, fido)) {
                                shared = true;
                                MoveMultipleFilesResponseMessageDO mmfrmdo1 = new MoveMultipleFilesResponseMessageDO();
                                mmfrmdo1.setUuid(mmfrmdo.getUuid());
                                MessageFaultDO mfdo = new MessageFaultDO();
                                mfdo.setFaultCode("FileService.IOError");
                                mfdo.setMessage("Folder " + fido.getName() + " is shared with other users, can not be moved.");
                                mmfrmdo1.setFault(mfdo);
                                mcdo.addMessage(MoveMultipleFilesResponseMessageDO.class, mmfrmdo1);
                            }
                        }
                    }
                    if (shared) {
                        anyShared = true;
                    } else {
                        kept.add(mmfrmdo);
                    }
                }
            }
            if (anyShared) {
                mcdo.consumeMessages(MoveMultipleFilesRequestMessageDO.class);
                for (MoveMultipleFilesRequestMessageDO keptRequest : kept) {
                    mcdo.addMessage(MoveMultipleFilesRequestMessageDO.class, keptRequest);
                }
            }
        }
    }

    /**
     * Handles create, delete, info and update share requests in that order, each by consuming the
     * request, asking the share service, and adding the response in finally. If anything in the
     * try throws, the empty response built first is added with a fault carrying only the exception
     * message, so every request that was present gets a reply.
     */
    private void handleShareService(MessageContainerDO mcdo) {
        UserTokenDO user = desktopServices.getUserToken();
        CreateShareRequestMessageDO csrmdo = (CreateShareRequestMessageDO) mcdo.getMessage(CreateShareRequestMessageDO.class);
        if (csrmdo != null) {
            logger.info("Handling createShare request: " + csrmdo);
            CreateShareResponseMessageDO csrmdo2 = new CreateShareResponseMessageDO();
            try {
                mcdo.consumeMessage(CreateShareRequestMessageDO.class);
                csrmdo2 = shareService.createShare(user, csrmdo);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                setFaultFromException(csrmdo2, ex);
            } finally {
                mcdo.addMessage(CreateShareResponseMessageDO.class, csrmdo2);
            }
        }

        DeleteShareRequestMessageDO dsrmdo = (DeleteShareRequestMessageDO) mcdo.getMessage(DeleteShareRequestMessageDO.class);
        if (dsrmdo != null) {
            logger.info("Handling deleteShare request: " + dsrmdo);
            DeleteShareResponseMessageDO dsrmdo2 = new DeleteShareResponseMessageDO();
            try {
                mcdo.consumeMessage(DeleteShareRequestMessageDO.class);
                dsrmdo2 = shareService.deleteShare(user, dsrmdo);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                setFaultFromException(dsrmdo2, ex);
            } finally {
                mcdo.addMessage(DeleteShareResponseMessageDO.class, dsrmdo2);
            }
        }

        GetShareInfoRequestMessageDO gsirmdo = (GetShareInfoRequestMessageDO) mcdo.getMessage(GetShareInfoRequestMessageDO.class);
        if (gsirmdo != null) {
            logger.info("Handling getShareInfo request: " + gsirmdo);
            GetShareInfoResponseMessageDO gsirmdo2 = new GetShareInfoResponseMessageDO();
            try {
                mcdo.consumeMessage(GetShareInfoRequestMessageDO.class);
                gsirmdo2 = shareService.getInfo(user, gsirmdo);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                setFaultFromException(gsirmdo2, ex);
            } finally {
                mcdo.addMessage(GetShareInfoResponseMessageDO.class, gsirmdo2);
            }
        }

        UpdateShareRequestMessageDO usrmdo = (UpdateShareRequestMessageDO) mcdo.getMessage(UpdateShareRequestMessageDO.class);
        if (usrmdo != null) {
            logger.info("Handling updateShare request: " + usrmdo);
            UpdateShareResponseMessageDO usrmdo2 = new UpdateShareResponseMessageDO();
            try {
                mcdo.consumeMessage(UpdateShareRequestMessageDO.class);
                usrmdo2 = shareService.updateShare(user, usrmdo);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                setFaultFromException(usrmdo2, ex);
            } finally {
                mcdo.addMessage(UpdateShareResponseMessageDO.class, usrmdo2);
            }
        }
    }

    /**
     * Refusal for a request that is not valid in the current state, such as a repeat login while
     * working.
     */
    private void rejectForWorkerState(MessageContainerDO mcdo, Class c) {
        rejectMessage(mcdo, c, "ComputeService.InvalidMessageForWorkerState");
    }

    /**
     * Refusal for a request that needs a provisioned user.
     */
    private void rejectUnprovisioned(MessageContainerDO mcdo, Class c) {
        rejectMessage(mcdo, c, "SecurityService.UserNotProvisioned");
    }

    /*
     *  Sets a fault carrying the exception's message on the response.
     */
    private void setFaultFromException(AbstractResponseMessageDO m, Exception e) {
        // Unlike setFaultWithCode, no fault code is set, only the message, which is null if the
        // exception carried none.
        String fault = e.getMessage();

        MessageFaultDO mfdo = new MessageFaultDO();
        mfdo.setMessage(fault);
        m.setFault(mfdo);
    }

    /**
     * Takes the message of the given class out of the container and, only if one was there, logs
     * it and throws MLSException with the given fault code and a text naming the state and message
     * class. When no such message is present, it returns silently.
     */
    private void rejectMessage(MessageContainerDO mcdo, Class c, String fault) {
        AbstractMessageDO m = (AbstractMessageDO) mcdo.getAndConsumeMessage(c);
        if (m != null) {
            logger.log(Level.SEVERE, "WorkerMessageHandler received a message inappropriate for its state");
            logger.log(Level.SEVERE, "state = " + workerState + " message = " + m.getClass());
            String message = "WorkerMessageHandlerImpl state = " + workerState + " message = " + m.getClass();
            throw new MLSException(fault, message);
        }
    }

    /**
     * Helper function for evaluating MATLAB commands.
     *
     * @param command string of command to be evaluated by MATLAB
     * @return true if command was successful. False otherwise.
     */
    public boolean evalCommand(String command) {
        // The performance label uses at most the first 30 characters of the command: a
        // 45-character command is cut to 30, while cd('/tmp') stays whole and gives dispatchEval
        // 'cd('/tmp')'. Success depends only on the response's error flag.
        String cmdSubstr = "dispatchEval '" + command.substring(0, Math.max(0, Math.min(command.length(), 30))) + "'";
        PerfLogger.start(cmdSubstr);
        boolean success = true;
        EvalResponseMessageDO responseMessage = execEval(command);
        if (responseMessage.isError()) {
            success = false;
        }
        PerfLogger.end(cmdSubstr);
        return success;
    }

    /**
     * Wraps the MATLAB code in an eval request and runs it through the desktop services; an error
     * response is logged with its text and then returned unchanged.
     */
    private EvalResponseMessageDO execEval(String command) {
        EvalRequestMessageDO mdo = new EvalRequestMessageDO();
        mdo.setMcode(command);
        EvalResponseMessageDO rDO = desktopServices.executionEval(mdo);
        if (rDO.isError()) {
            logger.severe("Error: " + rDO.getResponseStr());
        }
        return rDO;
    }

    /**
     * Sets both fault code and message on the response and logs them together. It does not change
     * workerState; callers set that themselves.
     */
    private void setFaultWithCode(AbstractResponseMessageDO m, String code, String msg) {
        MessageFaultDO mfido = new MessageFaultDO();
        mfido.setMessage(msg);
        mfido.setFaultCode(code);
        m.setFault(mfido);
        logger.log(Level.SEVERE, "Error preparing worker... " + 
                mfido.getFaultCode() + " | " + mfido.getMessage());
    }
}
