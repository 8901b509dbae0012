/*
 * Handles each message on the eval request channel. The String payload becomes a MatlabEvalRequest
 * that writes to the session's stdout and stderr writers, the handling thread is marked as a
 * streaming client, and the request goes to the MVM executor. Completion is watched on a daemon
 * pool, where EvalCallback calls onEvalDone. onEvalDone clears the client context of the thread it
 * runs on, flushes both writers and publishes the completion status. It then sends the command and
 * the collected response to the usage data client.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EvalSubscriber implements Subscriber
{

    private final ExecutorService executor;
    final AsyncEvalSession session;
    private final ResponseBuffer evalResponse;
    private final AsyncEvalUdcClient udcClient;

    public EvalSubscriber(final AsyncEvalSession session, final ResponseBuffer evalResponse, final AsyncEvalUdcClient asyncEvalUdcClient)
    {
        this.session = session;
        final MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
        // The pool size comes from config, or 10 when no config is loaded; daemon threads do not
        // keep the JVM running.
        this.executor = Executors.newFixedThreadPool(config != null ? config.getCompletionMessageThreadPoolSize() : 10, new ThreadFactoryBuilder().setDaemon(true).setNameFormat("AuthoringEvalSubscription-%d").build());
        this.evalResponse = evalResponse;
        this.udcClient = asyncEvalUdcClient;
    }

    public void handle(final Message evalRequest)
    {
        final MatlabEvalRequest matlabRequest = createRequest(evalRequest);

        // Sets the streaming flag that TextBufferListener and TypoSuggestionBuffer read through
        // ClientContext to skip their own capture; it is set before the submit.
        setStreamingClientContext();

        AsyncEvalSession.logger.info("Submitting request to MVM  on thread " + Thread.currentThread().getId() + ": " + matlabRequest.getCommand());
        Future<?> evalFuture = MatlabFactory.getMVM().getExecutor().submit(matlabRequest);

        // listenInPoolThread blocks one executor thread on the plain Future until the eval
        // finishes, and the callback then runs on the same pool, so each running eval holds a pool
        // thread while it waits.
        Futures.addCallback(JdkFutureAdapters.listenInPoolThread(evalFuture, executor), new EvalCallback(this, matlabRequest), executor);
    }

    private MatlabEvalRequest createRequest(final Message evalRequest)
    {
        // The message data must be a String; any other type throws ClassCastException here, before
        // anything is submitted.
        final String command = (String) evalRequest.getData();
        return buildRequest(command);
    }

    /**
     * Protected so a subclass can change how requests are built; every request of a session shares
     * the same two writers.
     */
    protected MatlabEvalRequest buildRequest(final String command)
    {
        final MatlabEvalRequest matlabRequest = new MatlabEvalRequest(command, session.stdOutWriter, session.stdErrWriter);
        matlabRequest.setExternal(true);
        matlabRequest.setSuppressDebugControlOutput(true);
        return matlabRequest;
    }

    protected void setStreamingClientContext()
    {
        final ClientContextInfo ctx = new ClientContextInfo();
        ctx.setClientUsingStreamingEval(true);
        AsyncEvalSession.logger.fine("Updating current client context: " + ctx);
        ClientContext.setCurrentClientContext(ctx);
    }

    // Publish eval completion once the async eval request is done.
    protected void onEvalDone(final String command, final String status)
    {
        // Reset the client context for this thread
        ClientContext.clearCurrentClientContext();
        AsyncEvalSession.logger.fine("Publishing any buffered data since eval completed");
        // Both writers flush before the completion message is published, so output still held by
        // the coalescer reaches clients ahead of the completion status.
        session.stdOutWriter.publishBuffered();
        session.stdErrWriter.publishBuffered();
        session.messageService.publish("/eval/response/completion", status);
        // Reads the shared ResponseBuffer, which the coalescer, the stderr channel and the typo
        // listener append to.
        String dataToUDC = this.evalResponse.getContents();
        final UserTokenDO userToken = ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager().getUserToken();
        udcClient.sendDataToUDC(command, dataToUDC, userToken);
    }
}
