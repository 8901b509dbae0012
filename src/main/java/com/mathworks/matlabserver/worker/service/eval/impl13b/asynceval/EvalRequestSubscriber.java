/*
 * Turns each "/eval/request" message into a MatlabEvalRequest whose output goes to the
 * AsyncEvalImpl relays, then submits it to the MVM executor. A message that is exactly a newline
 * instead releases a MATLAB pause prompt. Completion of a submitted request is handled on a daemon
 * pool by an EvalCompletionCallback, which is given this subscriber and the request.
 * sendCompletion clears the client context set before submission, notifies both relays, publishes
 * the completion state and sends the aggregated text to the usage-data client.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink.ResponseAggregator;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mde.cmdwin.CmdWinMLIF;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * eval/request Subscriber
 */
public class EvalRequestSubscriber implements Subscriber {

    /**
     * Serves two purposes: pool threads wait on MVM futures, and completion callbacks run on the
     * same pool.
     */
    private final ExecutorService completionExecutor;
    private final AsyncEvalUdcClient udcClient;
    private final ResponseAggregator aggregator;
    /**
     * Package-visible; gives access to the relays, the message service and the shared logger.
     */
    final AsyncEvalImpl evalService;

    public EvalRequestSubscriber(
            AsyncEvalImpl evalService,
            ResponseAggregator aggregator,
            AsyncEvalUdcClient udcClient) {
        this.evalService = evalService;
        final MatlabServerConfigBean mscBean = MatlabServerConfigFactory.getConfig();
        // A null config falls back to 10 threads.
        final int poolSize = (mscBean != null)
                ? mscBean.getCompletionMessageThreadPoolSize()
                : 10;
        // Daemon threads, so a waiting evaluation does not keep the JVM alive.
        completionExecutor = Executors.newFixedThreadPool(poolSize,new ThreadFactoryBuilder()
                .setDaemon(true)
                .setNameFormat("AuthoringEvalSubscription-%d").build());
        this.aggregator = aggregator;
        this.udcClient = udcClient;
    }
    
    @Override
    public void handle(Message message) {

        // get matlab request
        final MatlabEvalRequest matlabRequest = parseRequest(message);

        // If just a newline was sent, release the pause prompt instead of evaluating it
        if (matlabRequest.getCommand().equals("\n")) {
            // Only the exact string "\n" takes this path; "\n\n" or "x\n" is evaluated normally.
            exitPausePrompt();
            return;
        }

        // Marks the current client as using streaming eval before submission; sendCompletion
        // clears this mark.
        updateClientContext();

        // submit request to MVM
        AsyncEvalImpl.logger.info("Submitting request to MVM  on thread "+Thread.currentThread().getId()+": " + matlabRequest.getCommand());
        final Future requestFuture =
                MatlabFactory.getMVM().getExecutor().submit(matlabRequest);
        // listenInPoolThread ties up one pool thread blocking on the MVM future until it
        // completes. With the default 10 threads, an eleventh concurrent evaluation's wait is
        // queued until a thread frees up.
        final ListenableFuture codeCompletionFuture =
                JdkFutureAdapters.listenInPoolThread(requestFuture, completionExecutor);
        Futures.addCallback(codeCompletionFuture,new EvalCompletionCallback(this,matlabRequest),completionExecutor);
    }
    
    private void exitPausePrompt() {
        try {
            // unpauseMATLAB is not accessible, so it is invoked reflectively
            Method unpause = CmdWinMLIF.class.getDeclaredMethod("unpauseMATLAB", Character.TYPE);
            unpause.setAccessible(true);
            // The null target means unpauseMATLAB is called as a static method; the newline is
            // boxed to a Character.
            unpause.invoke(null, '\n');
        } catch (Exception e) {
            // A failure here is only logged; the request is still consumed and nothing is
            // evaluated.
            AsyncEvalImpl.logger.severe("Failed to call CmdWinMLIF.sendMATLABAChar to exit pause prompt!");
        }
    }

    @SuppressWarnings("unchecked")
    private MatlabEvalRequest parseRequest(Message message) {
        // Message data must be a String; any other type fails the cast before any evaluation is
        // attempted.
        return createRequest((String) message.getData());
    }

    /**
     * Protected so subclasses can build the request differently. Output goes to the shared stdout
     * and stderr relays.
     */
    protected MatlabEvalRequest createRequest(String command) {
        final MatlabEvalRequest matlabRequest = new MatlabEvalRequest(
                command, 
                evalService.stdOutRelay, 
                evalService.stdErrRelay);
        matlabRequest.setExternal(true);
        matlabRequest.setSuppressDebugControlOutput(true);
        return matlabRequest;
    }
    
    protected void updateClientContext() {
        ClientContextInfo clientContextInfo = new ClientContextInfo();
        clientContextInfo.setClientUsingStreamingEval(true);
        AsyncEvalImpl.logger.fine("Updating current client context: " + clientContextInfo);
        ClientContext.setCurrentClientContext(clientContextInfo);
    }
    
    protected void sendCompletion(String usageKey, String state) {
        ClientContext.clearCurrentClientContext();
        AsyncEvalImpl.logger.fine("Publishing any buffered data since eval completed");
        // Both relays are notified before the completion state is published, and the aggregator is
        // read only afterwards. So any output the relays push on notification precedes the
        // completion message and is included in the usage data.
        evalService.stdOutRelay.notifyTarget();
        evalService.stdErrRelay.notifyTarget();
        // The state string is published unchanged.
        evalService.messageService.publish("/eval/response/completion", state);
        String streamData = aggregator.getText();
        UserTokenDO userToken = ClientServiceRegistryFactory
                .getClientServiceRegistryFacade()
                .getUserManager()
                .getUserToken();
        udcClient.sendDataToUDC(usageKey, streamData, userToken);
    }
}
