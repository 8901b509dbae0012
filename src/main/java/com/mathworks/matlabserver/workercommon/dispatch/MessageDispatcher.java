/*
 * Routes request messages found in a MessageContainerDO to the MATLAB desktop services facade and
 * writes the matching responses back into the same container. Each handler looks for its own fixed
 * request types, removes them from the container and adds a response, so the container is both
 * input and output across all calls. Many handlers first ask MessageSupport.isDisplayablePrompt
 * and, when it is false, answer with a Request.Ignored fault instead of calling the facade. File
 * service requests take a longer path: the whole container is forwarded to the registered
 * FileMessageService, the breakpoint cache is reinitialized, and each updated or closed file is
 * resynchronized, with updated files also cleared by name in MATLAB.
 */
package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerRequestMessageDO;
import com.mathworks.matlabserver.internalservices.codeanalyzer.CodeAnalyzerResponseMessageDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgRequestMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cosg.CosgResponseMessageContainerDO;
import com.mathworks.matlabserver.internalservices.cwd.CWDInfoRequestMessageDO;
import com.mathworks.matlabserver.internalservices.cwd.CWDInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.InterruptRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.InterruptResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.feature.EnabledFeaturesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.CloseFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.FileMessageService;
import com.mathworks.matlabserver.internalservices.file.FileServiceRequest;
import com.mathworks.matlabserver.internalservices.file.UpdateFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsRequestMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsResponseMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.ClientInfoRequestMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.ClientInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddDynamicFilesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddDynamicFilesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.LoadDynamicFileSystemRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.LoadDynamicFileSystemResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.ping.PingResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingRequestMessageDO;
import com.mathworks.matlabserver.internalservices.syntaxhighlighting.SyntaxHighlightingResponseMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.tabcompletion.TabCompletionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableResponseMessageDO;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceRequestMessageDO;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.workercommon.util.EditorBreakpointSync;
import com.mathworks.matlabserver.workercommon.util.FilePaths;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Implements every DesktopMessageHandler callback; each callback touches only its own request
 * types and leaves other messages in place, except that handleShutdown hands the whole container
 * to the file service.
 */
public class MessageDispatcher implements DesktopMessageHandler {

    /**
     * Static and protected so subclasses log through the same logger; its name is a fixed string,
     * not derived from this class.
     */
    protected static final Logger logger = Logger.getLogger("com.mathworks.matlabserver.workercommon.messages.WorkerStateMessageHandler");

    /**
     * Receives every request this dispatcher forwards, and also supplies the user token sent with
     * file service messages.
     */
    private final DesktopServicesFacade facade;
    /**
     * Breakpoint cache that handleShutdown reinitializes and refreshFiles then synchronizes file
     * by file.
     */
    private final EditorBreakpointSync interpreterCache;

    /**
     * Gives the dispatcher its own new EditorBreakpointSync instead of a shared one.
     */
    public MessageDispatcher (DesktopServicesFacade facade) {
        this(facade, new EditorBreakpointSync());
    }

    /**
     * Neither argument is checked for null; a null facade would only fail once a handler first
     * calls it.
     */
    public MessageDispatcher (DesktopServicesFacade facade, EditorBreakpointSync interpreterCache) {
        this.facade = facade;
        this.interpreterCache = interpreterCache;
    }

    /**
     * Contract for handlers, allow the handler to provide communication means with MATLAB
     * facilities.
     * 
     * @return DesktopServicesFacade desktop MATLAB services facade
     */
    @Override
    public DesktopServicesFacade getDesktopServicesFacade() {
        return facade;
    }

    /**
     * @return whether a client information request was handled
     */
    @Override
    public boolean isSupported(MessageContainerDO messageContainerDO) {

        //-- Process the Client Information Request
        ClientInfoRequestMessageDO clientInfoRequest = messageContainerDO.
                                    getMessage(ClientInfoRequestMessageDO.class);
        // Only the first request of this type is read; when found it is consumed and a response is
        // always added, carrying either the host details or a fault.
        if (clientInfoRequest != null) {

            logger.finest("handle Client information request message");
            // Consume messages
            messageContainerDO.consumeMessage(ClientInfoRequestMessageDO.class);
            com.mathworks.matlabserver.internalservices.lifecycle.
            ClientInfoResponseMessageDO clientInfoResponse = new
                     com.mathworks.matlabserver.internalservices.lifecycle.
                                ClientInfoResponseMessageDO();
            try {
                // The host name and address come from the local machine running this dispatcher,
                // not from the requesting client.
                InetAddress clientAddress = InetAddress.getLocalHost();
                clientInfoResponse.setHostName(clientAddress.
                         getHostName());
                clientInfoResponse.setIpaddress(clientAddress.
                        getHostAddress());
            }
            catch (UnknownHostException e) {
                // When the local host name cannot be resolved, the exception message becomes the
                // fault text and neither host field is set.
                MessageFaultDO fault = new MessageFaultDO();
                fault.setMessage(e.getMessage());
                clientInfoResponse.setFault(fault);
            }
            messageContainerDO.addMessage(ClientInfoResponseMessageDO.class,
                    clientInfoResponse);
            }

        // The result depends only on whether a request was found, not on whether the address
        // lookup succeeded.
        return (clientInfoRequest != null);
    }

    @Override
    public void handleFeval (MessageContainerDO messageContainerDO) {
        // Every EvalRequestMessageDO is evaluated through authoringEval in the order getMessages
        // returns them, each producing one EvalResponseMessageDO; null entries are skipped.
        for (EvalRequestMessageDO evalRequestMessageDO :
                messageContainerDO.getMessages(EvalRequestMessageDO.class)) {
            if (evalRequestMessageDO != null) {
                EvalResponseMessageDO evalResponse = facade.authoringEval
                (evalRequestMessageDO);
            // One consumeMessage call is made per evaluated request, after the facade returns; if
            // authoringEval throws, that request and any later ones are left in the container.
            messageContainerDO.consumeMessage(EvalRequestMessageDO.class);
            messageContainerDO.addMessage(EvalResponseMessageDO.class, evalResponse);
            }
        }
        // The list is sorted in place, so getMessages must return a modifiable list, or
        // Collections.sort throws UnsupportedOperationException.
        final List<FEvalOpaqueRequestMessageDO> fevalOpaqueRequests = messageContainerDO.getMessages
                (FEvalOpaqueRequestMessageDO.class);
        // The comparator, given this dispatcher, decides the order in which opaqueFeval sees the
        // requests, and responses are added in that same sorted order.
        Collections.sort(fevalOpaqueRequests, new FEvalOpaqueComparator(this));

        for (FEvalOpaqueRequestMessageDO fevalOpaqueRequestDO : fevalOpaqueRequests) {
            if (fevalOpaqueRequestDO != null) {
                FEvalOpaqueResponseMessageDO fevalOpaqueResponse =
                        facade.opaqueFeval (fevalOpaqueRequestDO);
                messageContainerDO.consumeMessage(FEvalOpaqueRequestMessageDO.class);
                messageContainerDO.addMessage(FEvalOpaqueResponseMessageDO.class,
                        fevalOpaqueResponse);
            }
        }
    }

    /**
     * Handles at most one TabCompletionRequestMessageDO per call, the first one getMessage
     * returns.
     */
    @Override
    public void handleEval (MessageContainerDO messageContainerDO) {

        //-- Process the Tab Completion Request

        TabCompletionRequestMessageDO tcrmdo = messageContainerDO.
                                    getMessage(TabCompletionRequestMessageDO.class);
        // The uuid is copied onto the response in both branches so the client can match either the
        // completions or the Request.Ignored fault to its request.
        if (tcrmdo != null) {
            // When the prompt is not displayable the facade is not called at all; the response
            // carries only the uuid and the fault.
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                TabCompletionResponseMessageDO response = facade.findAllTabCompletions(tcrmdo);
                response.setUuid(tcrmdo.getUuid());
                //add to response
                messageContainerDO.addMessage(TabCompletionResponseMessageDO.class, response);
            } else {
                TabCompletionResponseMessageDO response = new TabCompletionResponseMessageDO();
                response.setUuid(tcrmdo.getUuid());
                response.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(TabCompletionResponseMessageDO.class, response);
            }
            // consume the Tab message
            messageContainerDO.consumeMessage(TabCompletionRequestMessageDO.class);
        }
    }

    @Override
    public void handleOutput (MessageContainerDO messageContainerDO) {

        //-- Process the Workspace Request
        WorkspaceRequestMessageDO wrdo = messageContainerDO.
                                    getMessage(WorkspaceRequestMessageDO.class);
        // Handles a single workspace request; only the facade branch copies the request uuid onto
        // the response.
        if (wrdo != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                // workspaceQuery takes no arguments, so nothing from the request except its uuid
                // reaches the facade.
                WorkspaceResponseMessageDO wrmdo = facade.workspaceQuery();
                wrmdo.setUuid(wrdo.getUuid());
                //add to response
                messageContainerDO.addMessage(WorkspaceResponseMessageDO.class, wrmdo);
            } else {
                WorkspaceResponseMessageDO wrmdo = new WorkspaceResponseMessageDO();
                wrmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(WorkspaceResponseMessageDO.class, wrmdo);
            }
            // consume Workspace message
            messageContainerDO.consumeMessage(WorkspaceRequestMessageDO.class);
        }
    }

    @Override
    public void handleInput (MessageContainerDO messageContainerDO) {
        //-- Process Code Analyzer Request
        CodeAnalyzerRequestMessageDO cardo = messageContainerDO.
               getMessage(CodeAnalyzerRequestMessageDO.class);
        // Code analysis is not gated on isDisplayablePrompt; consume and add happen only after the
        // facade returns, so a throwing facade leaves the request in place.
        if (cardo != null) {
            CodeAnalyzerResponseMessageDO response = facade.getCodeAnalysis(cardo);
            response.setUuid (cardo.getUuid());
            // Consume current message and add new response message
             messageContainerDO.consumeMessage(CodeAnalyzerRequestMessageDO.class);
             messageContainerDO.addMessage(CodeAnalyzerResponseMessageDO.class, response);
        }
    }

    @Override
    public void handleFileList (MessageContainerDO messageContainerDO) {
        //-- Process Syntax Highlighting Request
        SyntaxHighlightingRequestMessageDO shrmdo = messageContainerDO.
            getMessage(SyntaxHighlightingRequestMessageDO.class);
        // Like code analysis, syntax highlighting is answered whatever the prompt state, and the
        // response takes the request uuid.
        if (shrmdo != null) {
            SyntaxHighlightingResponseMessageDO response = facade.getSyntaxHighlighting(shrmdo);
            response.setUuid (shrmdo.getUuid());
            // Consume current message and add new response message
            messageContainerDO.consumeMessage(SyntaxHighlightingRequestMessageDO.class);
            messageContainerDO.addMessage(SyntaxHighlightingResponseMessageDO.class, response);
        }
    }

    @Override
    public void handleCompletion (MessageContainerDO messageContainerDO) {
        //-- Process format code Request
        FormatCodeRequestMessageDO fcrmdo = messageContainerDO.
            getMessage(FormatCodeRequestMessageDO.class);
        // Format requests are not prompt-gated either; if formatCode throws, the request stays
        // unconsumed and no response is added.
        if (fcrmdo != null) {
            FormatCodeResponseMessageDO response = facade.formatCode(fcrmdo);
            response.setUuid (fcrmdo.getUuid());
            // Consume current message and add new response message
            messageContainerDO.consumeMessage(FormatCodeRequestMessageDO.class);
            messageContainerDO.addMessage(FormatCodeResponseMessageDO.class, response);
        }
    }

    @Override
    public void handleStatus (MessageContainerDO messageContainerDO) {
        // getAndConsumeMessage reads and removes the request in one step, so even if
        // handleOpaqueRequest throws, the request is already gone from the container.
        final OpaqueRequestMessageDO request = messageContainerDO.
                getAndConsumeMessage(OpaqueRequestMessageDO.class);

        if (request != null) {
            // The response is added as the facade returns it; no uuid is copied here, unlike most
            // other handlers.
            OpaqueResponseMessageDO response = facade.handleOpaqueRequest(request);
            messageContainerDO.addMessage(OpaqueResponseMessageDO.class, response);
        }
    }

    /**
     * Variable change and variable query are handled independently; when both arrive together the
     * query is sent to the facade after the change.
     */
    @Override
    public void handleCancel (MessageContainerDO messageContainerDO) {
        //-- Process the Variable Change Request

        VariableChangeRequestMessageDO vcrdo = messageContainerDO.
                                    getMessage(VariableChangeRequestMessageDO.class);
        if (vcrdo != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                // get response from server
                VariableChangeResponseMessageDO vcrmdo = facade.variableChange(vcrdo);
                vcrmdo.setUuid(vcrdo.getUuid());
                //add to response
                messageContainerDO.addMessage(VariableChangeResponseMessageDO.class, vcrmdo);
            } else {
                VariableChangeResponseMessageDO vcrmdo = new VariableChangeResponseMessageDO();
                vcrmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(VariableChangeResponseMessageDO.class, vcrmdo);
            }
            // consume the VCR message
           messageContainerDO.consumeMessage(VariableChangeRequestMessageDO.class);
        }

        //--Process Variable Editor Request/Response message
        VariableRequestMessageDO vrmdo = messageContainerDO.getMessage(VariableRequestMessageDO.class);
        // Same prompt gate as the change request; the ignored branch sets a fault but no uuid,
        // while the facade branch copies the request uuid.
        if (vrmdo != null) {
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
            VariableResponseMessageDO relative = facade.variableQuery(vrmdo);
            relative.setUuid(vrmdo.getUuid());
            messageContainerDO.addMessage(VariableResponseMessageDO.class, relative);
            } else {
                VariableResponseMessageDO relative = new VariableResponseMessageDO();
                relative.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(VariableResponseMessageDO.class, relative);
            }
            messageContainerDO.consumeMessage(VariableRequestMessageDO.class);
        }
    }

    @Override
    public void handleShutdown (MessageContainerDO messageContainerDO) {
        // Check to see if any of the messages were a FileServiceRequest.
        final FileMessageService fileMessageService =
                ServiceRegistryFactory.getServiceRegistry().getService(
                        FileMessageService.class);

        // Scans every message, not one type, and stops at the first FileServiceRequest; a single
        // such message is enough to forward the whole container.
        boolean fileMessagesExist = false;
        for (MLSMessage message : messageContainerDO.getAllMessages()) {
            if (message instanceof FileServiceRequest) {
                fileMessagesExist = true;
                break;
            }
        }
        // If the file service exists and there were some updates, close, flush commands
        if (fileMessageService != null && fileMessagesExist) {
            // The whole container goes to the file service with the user token from the facade;
            // nothing in this method consumes the file requests.
            fileMessageService.sendMessages(facade.getUserToken(), messageContainerDO);

            // Editor data is reinitialized before refreshFiles, so the per-file breakpoint
            // synchronization starts from that freshly initialized state.
            this.interpreterCache.initializeEditorData();

            // refreshFiles reads UpdateFileResponseMessageDO and CloseFileResponseMessageDO from
            // this same container, so it runs after sendMessages; with no service or no file
            // request, none of these three steps run.
            refreshFiles(messageContainerDO);
        }
    }

    /**
     * Uses the UpdateFileResponseMessageDOs and CloseFileResponseMessageDOs in the
     * messageContainerDO to refresh the interpreter cache of the listed files.
     *
     * @param messageContainerDO container holding message files
     */
    public void refreshFiles (MessageContainerDO messageContainerDO) {

        // Collects files from both response kinds; a file listed in both an update and a close
        // response appears twice and is synchronized twice.
        final List<FileInfoDO> files = new ArrayList<FileInfoDO>();

        // gather necessary files
        for (UpdateFileResponseMessageDO updateFileResponse
                : messageContainerDO.getMessages(UpdateFileResponseMessageDO.class)) {
            // Only successful updates that name a file are used: responses with a fault or without
            // FileInfo are skipped.
            if (updateFileResponse != null && updateFileResponse.getFault() == null
                    && updateFileResponse.getFileInfo() != null) {
                // Each qualifying updated file is cleared in MATLAB as it is queued, so all clears
                // finish, in container order, before any breakpoint work begins.
                clearVariable(updateFileResponse.getFileInfo());
                files.add(updateFileResponse.getFileInfo());
            }
        }

        // gather necessary files
        for (CloseFileResponseMessageDO closeFileResponseDO
                : messageContainerDO.getMessages(CloseFileResponseMessageDO.class)) {
            if (closeFileResponseDO != null && closeFileResponseDO.getFault() == null
                    && closeFileResponseDO.getFileInfo() != null) {
                // Closed files are queued for breakpoint synchronization but, unlike updated
                // files, are not cleared.
                files.add(closeFileResponseDO.getFileInfo());
            }
        }

        // refresh the cache
        for (FileInfoDO fileInfo : files) {
            // Each file is synchronized in its own try, so a failing path lookup or sync is logged
            // at SEVERE and the loop goes on with the remaining files.
            try {
                // The canonical path from FilePaths is the key handed to the breakpoint cache.
                final String workerFileUri = FilePaths.canonicalPathOf(fileInfo);

                interpreterCache.synchronizeBreakpoints(workerFileUri);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception thrown while refreshing interpreter cache of file.", e);
            }
        }
    }

    /**
     * Deprecation warnings are suppressed for the whole method; it handles a CWD info request and
     * a current folder request independently.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void handleVersioned (MessageContainerDO messageContainerDO,
            MessageApiVersion messageApiVersion) {
        //-- Process the CWD Info Request

        CWDInfoRequestMessageDO icwdirdo = messageContainerDO.
                                    getMessage(CWDInfoRequestMessageDO.class);
        // The CWD request follows the usual pattern: facade answer with the request uuid when the
        // prompt is displayable, otherwise a Request.Ignored fault without uuid, then consume.
        if (icwdirdo != null) {
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
            CWDInfoResponseMessageDO cwdirmdo = facade.cwdQuery();
            cwdirmdo.setUuid(icwdirdo.getUuid());
            //add to response
            messageContainerDO.addMessage(CWDInfoResponseMessageDO.class, cwdirmdo);
            } else {
                CWDInfoResponseMessageDO cwdirmdo = new CWDInfoResponseMessageDO();
                cwdirmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(CWDInfoResponseMessageDO.class, cwdirmdo);
            }
            // consume the ICWDIR message
            messageContainerDO.consumeMessage(CWDInfoRequestMessageDO.class);
        }

        //-- Process the CurrentFolder/Home Request

        CurrentFolderRequestMessageDO cfrdo = messageContainerDO.
            getMessage(CurrentFolderRequestMessageDO.class);
        if (cfrdo != null) {
            // Unlike the other handlers, this request is consumed first and, when the prompt is
            // not displayable, dropped with no response at all.
            messageContainerDO.consumeMessage(CurrentFolderRequestMessageDO.class);
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                // Only this request passes messageApiVersion on to the facade; no uuid is set on
                // the response here.
                CurrentFolderResponseMessageDO response = facade.currentFolder(cfrdo,
                        messageApiVersion);
                //add to response
                messageContainerDO.addMessage(CurrentFolderResponseMessageDO.class, response);
            }
        }
    }

    @Override
    public void handleConnect (MessageContainerDO messageContainerDO) {
        //-- Process  Figure Request
        FigureRequestMessageDO figureRequestMessageDO = messageContainerDO.
                getMessage(FigureRequestMessageDO.class);
        // Four graphics requests are checked one after another, each independent of the others:
        // figure, figure save, get figures and get graphics.
        if (figureRequestMessageDO != null) {
            // All four use the same prompt gate, and none of them copies a request uuid onto the
            // response in this method.
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                FigureResponseMessageDO figureResponse = facade.figureRequest(figureRequestMessageDO);
                messageContainerDO.addMessage(FigureResponseMessageDO.class, figureResponse);
            } else {
                FigureResponseMessageDO figureResponse = new FigureResponseMessageDO();
                figureResponse.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(FigureResponseMessageDO.class, figureResponse);
            }
            // Consumed only after a response is added; if the facade throws, the request stays in
            // the container.
            messageContainerDO.consumeMessage (FigureRequestMessageDO.class);
        }

        //-- Process figure Save Request
        FigureSaveRequestMessageDO figureSaveRequest = messageContainerDO.
                getMessage (FigureSaveRequestMessageDO.class);
        if (figureSaveRequest != null) {
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                FigureSaveResponseMessageDO fsrmdo = facade.saveFigure(figureSaveRequest);
                messageContainerDO.addMessage(FigureSaveResponseMessageDO.class, fsrmdo);
            } else {
                FigureSaveResponseMessageDO fsrmdo = new FigureSaveResponseMessageDO();
                fsrmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(FigureSaveResponseMessageDO.class, fsrmdo);
            }
            messageContainerDO.consumeMessage(FigureSaveRequestMessageDO.class);

        }

        //-- Process figure Request
        GetFiguresRequestMessageDO GetFiguresRequest = messageContainerDO
                .getMessage(GetFiguresRequestMessageDO.class);
        if (GetFiguresRequest != null) {
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                GetFiguresResponseMessageDO graphicsResponseMessageDO = facade
                        .getFigures(GetFiguresRequest);
                messageContainerDO
                        .addMessage(GetFiguresResponseMessageDO.class,
                                graphicsResponseMessageDO);
            } else {
                GetFiguresResponseMessageDO gfrmdo = new GetFiguresResponseMessageDO();
                gfrmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(GetFiguresResponseMessageDO.class, gfrmdo);
            }
            messageContainerDO.consumeMessage(GetFiguresRequestMessageDO.class);
        }

        //-- Process graphics Request
        GetGraphicsRequestMessageDO getGraphicsRequestMessageDO = messageContainerDO
                .getMessage(GetGraphicsRequestMessageDO.class);
        // Graphics requests get the same gate-then-consume treatment as the figure requests above.
        if (getGraphicsRequestMessageDO != null) {
            // get response from server
            if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                GetGraphicsResponseMessageDO graphicsResponseMessageDO = facade
                        .getGraphics(getGraphicsRequestMessageDO);
                messageContainerDO
                        .addMessage(GetGraphicsResponseMessageDO.class, graphicsResponseMessageDO);
            } else {
                GetGraphicsResponseMessageDO ggrmdo = new GetGraphicsResponseMessageDO();
                ggrmdo.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
                messageContainerDO.addMessage(GetGraphicsResponseMessageDO.class, ggrmdo);
            }
            messageContainerDO.consumeMessage(GetGraphicsRequestMessageDO.class);
        }
    }

    @Override
    public void handleDisconnect (MessageContainerDO messageContainerDO) {
        //-- Process the Interrupt Request
        InterruptRequestMessageDO irmdo = messageContainerDO.
                                    getMessage(InterruptRequestMessageDO.class);
        // Interrupts are not gated on isDisplayablePrompt, so they reach the facade even when the
        // prompt-gated handlers would answer Request.Ignored.
        if (irmdo != null) {
            logger.info("handle Interrupt");
            // The response is built before facade.interrupt but added only after the call returns,
            // and it carries just the uuid, no result from the interrupt.
            InterruptResponseMessageDO irm = new InterruptResponseMessageDO();
            irm.setUuid(irmdo.getUuid());
            // Call desktop Interrupt handler
            facade.interrupt();

            messageContainerDO.consumeMessage(InterruptRequestMessageDO.class);
            messageContainerDO.addMessage(InterruptResponseMessageDO.class, irm);
        }
    }

    @Override
    public void handleError (MessageContainerDO messageContainerDO) {
        //-- Process features
        EnabledFeaturesRequestMessageDO efrmdo = messageContainerDO.getMessage
            (EnabledFeaturesRequestMessageDO.class);
        // Enabled features are answered through the facade without a prompt gate; the uuid is
        // copied before the request is consumed and the response added.
        if (efrmdo != null) {
            EnabledFeaturesResponseMessageDO response = facade.enabledFeatures(efrmdo);
                response.setUuid(efrmdo.getUuid());
                //add to response
                messageContainerDO.consumeMessage(EnabledFeaturesRequestMessageDO.class);
                messageContainerDO.addMessage (EnabledFeaturesResponseMessageDO.class, response);
        }
    }

    @Override
    public void handleTimeout (MessageContainerDO messageContainerDO) {
        // getAndConsumeMessages removes every Cosg request container up front, so none remain in
        // the container once this loop starts, whatever the facade calls do.
        for (CosgRequestMessageContainerDO cosgRequestMessageContainer
                : messageContainerDO.getAndConsumeMessages(CosgRequestMessageContainerDO.class)) {
            if (cosgRequestMessageContainer != null) {
                // get response from server
                if (MessageSupport.isDisplayablePrompt(messageContainerDO)) {
                    CosgResponseMessageContainerDO cosgResponseMessageContainer
                            = facade.handleCosg(cosgRequestMessageContainer);
                    cosgResponseMessageContainer.setUuid(cosgRequestMessageContainer.getUuid());
                    //add to response
                    messageContainerDO.addMessage(CosgResponseMessageContainerDO.class,
                            cosgResponseMessageContainer);
                } else {
                    CosgResponseMessageContainerDO cosgResponseMessageContainer
                            = new CosgResponseMessageContainerDO();
                    cosgResponseMessageContainer.setUuid(cosgRequestMessageContainer.getUuid());
                    cosgResponseMessageContainer.setFault(new MessageFaultDO("Request.Ignored",
                            "Request ignored"));
                    messageContainerDO.addMessage(CosgResponseMessageContainerDO.class,
                            cosgResponseMessageContainer);
                }
            }
        }
    }
    /**
     * Runs up to four independent steps in fixed order: add toolboxes, reset toolboxes, load the
     * dynamic file system, add dynamic files; when one container holds both toolbox requests,
     * toolboxes are added before they are reset.
     */
    @Override
    public void handleRestart (MessageContainerDO messageContainerDO) {
        
        // Check and Process Add Toolbox requests
        AddToolboxesRequestMessageDO atrmdo = messageContainerDO
            .getMessage(AddToolboxesRequestMessageDO.class);
        // The request is consumed before the facade call, so an Exception from the facade is
        // reported only through the response fault.
        if (atrmdo !=null) {
            logger.info("Adding toolboxes");
            messageContainerDO.consumeMessage(AddToolboxesRequestMessageDO.class);
            
            // A blank response is created first so the catch block has something to attach the
            // fault to; on success it is replaced by the facade's own response.
            AddToolboxesResponseMessageDO addToolboxesResponseMessageDO = new 
                AddToolboxesResponseMessageDO();
            try {
                addToolboxesResponseMessageDO = facade.addToolboxes(atrmdo.getToolboxes());
            } catch (Exception e) {
                // Any Exception becomes a GeneralServerFault ending in its message, e.g. an
                // exception message of denied gives Error while adding toolbox directories:
                // denied.
                addToolboxesResponseMessageDO.setFault(new MessageFaultDO ("GeneralServerFault", 
                        "Error while adding toolbox directories: "+e.getMessage()));
            }
            messageContainerDO.addMessage(AddToolboxesResponseMessageDO.class,
                    addToolboxesResponseMessageDO);

        }

        // Check and Process the Reset Toolboxes request
        ResetToolboxesRequestMessageDO srmdo = messageContainerDO
            .getMessage(ResetToolboxesRequestMessageDO.class);
        // Reset takes no arguments; on success the response is left without a fault, which is its
        // only sign of success.
        if (srmdo != null) {
            logger.info("Reseting toolboxes");
                messageContainerDO.consumeMessage(ResetToolboxesRequestMessageDO.class);
                ResetToolboxesResponseMessageDO resetToolboxesResponseMessageDO = new 
                    ResetToolboxesResponseMessageDO();
                    try {
                        this.facade.resetToolboxes();
                    } catch (Exception e) {
                        resetToolboxesResponseMessageDO.setFault(new MessageFaultDO 
                                ("GeneralServerFault", "Error while Reseting toolbox directories: "
                                        +e.getMessage()));
                                        
                    }
                    messageContainerDO.addMessage(ResetToolboxesResponseMessageDO.class, 
                            resetToolboxesResponseMessageDO);
            }
        
        LoadDynamicFileSystemRequestMessageDO lds = messageContainerDO
        .getMessage(LoadDynamicFileSystemRequestMessageDO.class);
        // The request is consumed first, then all five of its fields are passed to the facade in
        // one call.
        if (lds != null) {
            logger.fine ("updating fs");
            messageContainerDO.consumeMessage(LoadDynamicFileSystemRequestMessageDO.class);
            LoadDynamicFileSystemResponseMessageDO loadDynamicFileSystemResponseMessageDO = new
            LoadDynamicFileSystemResponseMessageDO();
            try {
                this.facade.updateDynamicFileSystem(lds.getRepositoryLocation(), lds.getMountLocation(),
                        lds.getTokens(), lds.getIndividualActionRequestTimeoutMillis(),
                        lds.getMaxNumLoadingAttempts());
                // Success is set only after the facade returns normally.
                loadDynamicFileSystemResponseMessageDO.setSuccessful(true);
            } catch (MLSException e) {
                // Only MLSException is caught: its message fault is attached and success is false;
                // any other exception propagates with the request already consumed and no response
                // added.
                logger.log(Level.SEVERE, "Exception while updating fs ", e);
                loadDynamicFileSystemResponseMessageDO.setSuccessful(false);
                loadDynamicFileSystemResponseMessageDO.addFault(e.getMessageFault());
            }
            messageContainerDO.addMessage(LoadDynamicFileSystemResponseMessageDO.class, loadDynamicFileSystemResponseMessageDO);
        }
        
        AddDynamicFilesRequestMessageDO addDynamicFilesRequestMessageDO =
            messageContainerDO.getMessage(AddDynamicFilesRequestMessageDO.class);
        // Mirrors the load step: mount location and token go to the facade, and an MLSException
        // becomes a fault with successful set to false.
        if (addDynamicFilesRequestMessageDO != null) {
            logger.fine("adding files");
            messageContainerDO.consumeMessage(AddDynamicFilesRequestMessageDO.class);
            AddDynamicFilesResponseMessageDO addDynamicFilesResponseMessageDO = new 
                AddDynamicFilesResponseMessageDO();
            try {
                this.facade.addDynamicFiles(addDynamicFilesRequestMessageDO.getMountLocation(), 
                        addDynamicFilesRequestMessageDO.getToken());
                addDynamicFilesResponseMessageDO.setSuccessful(true);
            } catch (MLSException e) {
                logger.log(Level.SEVERE, "Exception while adding dynamic files ", e);
                addDynamicFilesResponseMessageDO.setSuccessful(false);
                addDynamicFilesResponseMessageDO.addFault(e.getMessageFault());
            }
            messageContainerDO.addMessage(AddDynamicFilesResponseMessageDO.class, addDynamicFilesResponseMessageDO);
        }
    }
    @Override
    public void handleResume (MessageContainerDO messageContainerDO) {
        // The ping request is read and removed in one step; a response is added only when one was
        // present, with no prompt gate.
        PingRequestMessageDO pingRequests = messageContainerDO
            .getAndConsumeMessage(PingRequestMessageDO.class);
        if (pingRequests != null) {
            PingResponseMessageDO pingResponse = facade.handlePing(pingRequests);
            messageContainerDO.addMessage(PingResponseMessageDO.class, pingResponse);

        }
    }

    /**
     * Communicates with MATLAB to clear the name that matches the base name of the input file.
     *
     * @param file file whose base name is cleared
     */
    private void clearVariable (FileInfoDO file) {
        // getBaseName drops the directory and extension, so a file named work/solve.m yields
        // solve; if it returns null, String.valueOf below turns that into the text null.
        final String fileName = FilenameUtils.getBaseName(file.getName());

        // This request is built locally and never placed in the container; for example a base name
        // of a'b produces builtin('clear','a''b');.
        final EvalRequestMessageDO request = new EvalRequestMessageDO();
        // single quotes are doubled so the name stays inside the MATLAB char literal
        request.setMcode("builtin('clear','" + String.valueOf(fileName).replace("'", "''") + "');");

        // Uses executionEval rather than the authoringEval used for client eval requests; only the
        // faults of the result are inspected.
        final EvalResponseMessageDO response = facade.executionEval(request);

        final List<MessageFaultDO> faults = response.getMessageFaults();
        // A failed clear is only logged, using the first fault; refreshFiles still queues the file
        // for breakpoint synchronization.
        if (faults != null && !faults.isEmpty()) {
            logger.warning("The call to clear MATLAB clear has failed: " + faults.get(0));
        }
    }
}
