package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalUsageDataFactory;
import com.mathworks.matlabserver.worker.service.eval.impl13b.async.usagedata.AsyncEvalUsageDataFactoryNullImpl;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.SinkTextEvent;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;
import com.mathworks.mvm.exec.MatlabEvalRequest;
import com.mathworks.services.SystemServices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

/**
 * Implementation of the AsyncEval service, which evaluates requests received on the
 * eval request channel and publishes their output asynchronously.
 */
public class MvmEvalAsyncImpl implements AsyncEval {
    private static final Logger logger = Logger.getLogger(MvmEvalAsyncImpl.class.getName());

    private static final String CLEAR_COMMAND_WINDOW_MESSAGE = "clear";
    private final MessageService messageService;

    /**
     * The {@link MvmAsyncWriter}, used as the target writer for eval() output.
     */
    private final MvmAsyncWriter evalWriter;

    /**
     * The {@link MvmAsyncWriter}, used as the target writer for eval() error output.
     */
    private final MvmAsyncWriter errWriter;

    /**
     * The {@link MvmIqmInputAsyncListener}, which publishes prompt-change messages
     * to the client when the prompt has changed.
     */
    protected final MvmIqmInputAsyncListener promptChangeListener;
    private final MvmSuggestAsyncListener suggestListener;
    private final MvmSinkTextAsyncListener sinktextListener;


    /** Constructs this class with a no-op usage data factory.
     *
     * @param messageService The {@link MessageService} to publish message on
     */
    public MvmEvalAsyncImpl(MessageService messageService) {
        this(messageService, new AsyncEvalUsageDataFactoryNullImpl());
    }

    /**
     * Wires both writers and all three listeners around one buffered stdout coalescer and
     * registers the listeners. Subscribing to the request channel comes last, so no request is
     * handled before the writers and listeners exist.
     */
    public MvmEvalAsyncImpl(MessageService messageService, AsyncEvalUsageDataFactory usageDataFactory) {
        this.messageService = messageService;
        // One aggregator is shared by both coalescers, the suggestion listener and the
        // subscription, which reads it back after each eval.
        AsyncEvalResponseAggregator evalResponseAggregator = usageDataFactory.createEvalResponseAggregator();

        MatlabServerConfigBean bean = MatlabServerConfigFactory.getConfig();

        // Standard output is buffered using the configured minimum and maximum delays and maximum
        // buffer size.
        MvmEventCoalescer stdOutCoalescer = new MvmEventCoalescerScheduledExecutorServiceImpl(
                messageService,
                AsyncEvalChannelUtils.EVAL_OUTPUT_CHANNEL,
                bean.getStdOutCoalescerMinDelayInMillis(),
                bean.getStdOutCoalescerMaxDelayInMillis(),
                bean.getStdOutCoalescerMaxBufferSizeInChars(),
                evalResponseAggregator);
        // Error output is not buffered: every write is published at once.
        MvmEventCoalescer stdErrCoalescer = new MvmEventCoalescerNullImpl(
                messageService, 
                AsyncEvalChannelUtils.EVAL_ERROR_CHANNEL,
                evalResponseAggregator);
        evalWriter = new MvmAsyncWriter(stdOutCoalescer);
        errWriter  = new MvmAsyncWriter(stdErrCoalescer);

        /* Whenever error output is written, any standard output still buffered in
         * stdOutCoalescer is published first.
         */
        errWriter.addObserver(stdOutCoalescer);
        
        this.promptChangeListener = new MvmIqmInputAsyncListener(messageService);
        /* Any standard output still buffered in stdOutCoalescer is published
         * when the prompt-change listener handles an event.
         */
        promptChangeListener.addObserver(stdOutCoalescer);
        
        // Same ordering rule for typo suggestions: buffered stdout goes out before each
        // suggestion.
        suggestListener = new MvmSuggestAsyncListener(messageService, evalResponseAggregator);
        suggestListener.addObserver(stdOutCoalescer);
        
        // And before each sink text message.
        sinktextListener = new MvmSinkTextAsyncListener(messageService);
        sinktextListener.addObserver(stdOutCoalescer);
        
        // Registered only after every observer is attached, so even the first events flush stdout.
        registerMVMListeners();

        subscribeToMessageService(messageService, AsyncEvalChannelUtils.EVAL_REQUEST_CHANNEl, getAuthoringEvalSubscriber(evalResponseAggregator, usageDataFactory.createUdcClient()));
    }

    protected AuthoringEvalSubscription getAuthoringEvalSubscriber(AsyncEvalResponseAggregator evalResponseAggregator, AsyncEvalUdcClient asyncEvalUdcClient) {
        return new AuthoringEvalSubscription(evalResponseAggregator, asyncEvalUdcClient);
    }

    @Override
    public void clearCommandWindow() {
        // Buffered text is dropped before the clear message is sent, so neither writer sends
        // pre-clear output after it.
        evalWriter.clear();
        errWriter.clear();
        messageService.publish(AsyncEvalChannelUtils.CLEAR_COMMAND_WINDOW_CHANNEL, CLEAR_COMMAND_WINDOW_MESSAGE);
    }

    @Override
    public void openFileInEditor(OpenFileResponseMessageDO openFileResponse) {
        messageService.publish(AsyncEvalChannelUtils.OPEN_FILE_IN_EDITOR_CHANNEL, openFileResponse);
    }

    /**
     * Removes the MVM event listeners and disables sink text event publishing.
     */
    public void unregisterMVMListeners() {
        // Sink text publishing is disabled before its listener is removed, matching registration,
        // which enables it before adding.
        EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.removeMvmListener(promptChangeListener, IqmInputRequestEvent.class);
        eventMgr.removeMvmListener(suggestListener, TypoSuggestionEvent.class);
        SystemServices.disableSinkTextEventPublishing();
        eventMgr.removeMvmListener(sinktextListener, SinkTextEvent.class);
    }

    /**
     * Adds event listeners for interesting events.
     */
    private void registerMVMListeners() {
        EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.addMvmListener(promptChangeListener, IqmInputRequestEvent.class);
        eventMgr.addMvmListener(suggestListener, TypoSuggestionEvent.class);
        SystemServices.enableSinkTextEventPublishing();
        eventMgr.addMvmListener(sinktextListener, SinkTextEvent.class);
    }

    /**
     * Subscribes the given subscriber object to the given message service, on the given channel.
     * @param messageService The message service.
     * @param channel The channel name, as passed to messageService.subscribe()
     * @param subscriber The object to be passed to messageService.subscribe()
     */
    private void subscribeToMessageService(MessageService messageService, String channel, Subscriber subscriber) {
        messageService.subscribe(channel, subscriber);
        logger.info(subscriber.getClass().getName() + " subscribed to " + channel);
    }


    /**
     * This is the {@link Subscriber} for the /eval/request channel.
     *
     */
    protected class AuthoringEvalSubscription implements Subscriber {

        private static final String EVAL_COMPLETION_MESSAGE_SUCCESS = "Done: success";
        private static final String EVAL_COMPLETION_MESSAGE_FAILURE = "Done: failure";
        private static final int DEFAULT_THREAD_POOL_COUNT = 10;

        private final ExecutorService executorService;

        private final AsyncEvalUdcClient asyncEvalUdcClient;
        private final AsyncEvalResponseAggregator evalResponseAggregator;

        public AuthoringEvalSubscription(AsyncEvalResponseAggregator evalResponseAggregator, AsyncEvalUdcClient asyncEvalUdcClient) {
            // Pool size comes from config, or 10 when no config bean is available. The threads are
            // daemon threads, so the pool does not keep the JVM alive.
            MatlabServerConfigBean bean = MatlabServerConfigFactory.getConfig();
            // If bean is null, configure our ExecutorService to use a default value
            executorService = Executors.newFixedThreadPool((bean != null) ? bean.getCompletionMessageThreadPoolSize() : DEFAULT_THREAD_POOL_COUNT,
                    new ThreadFactoryBuilder()
                            .setDaemon(true)
                            .setNameFormat("AuthoringEvalSubscription-%d")
                            .build());

            this.evalResponseAggregator = evalResponseAggregator;
            this.asyncEvalUdcClient = asyncEvalUdcClient;
        }

        /** Main work method for eval, implemented per the
         * Subscriber interface. Sets client context, and sets up evaltask
         * and associated post-eval task. Task is submitted to MATLAB for
         * evaluation.
         *
         * @param evalRequest message containing a data element which is the MATLAB expression to be evaluated
         */
        @Override
        public void handle(Message evalRequest) {
            // The message data must be a String command; anything else throws ClassCastException
            // before the client context is set.
            MatlabEvalRequest request = createMatlabEvalRequest(evalRequest);
            // The streaming client context is set before submitting, so listeners fired during the
            // eval publish their events.
            preEval();
            logger.info("Submitting request to MVM " + " on thread " + Thread.currentThread().getId() + ": " + request.getCommand());
            MVM mvm = MatlabFactory.getMVM();
            Future<?> evalFuture = mvm.getExecutor().submit(request);
            // A pool thread blocks on evalFuture until the eval ends, so each eval in flight holds
            // one pool thread. With a pool of 10, the completion of an eleventh concurrent eval
            // waits for a free thread.
            ListenableFuture<?> listenableEvalFuture = JdkFutureAdapters.listenInPoolThread(evalFuture, executorService);
            // postEval runs on a pool thread whether the eval succeeds, fails or is cancelled.
            Futures.addCallback(listenableEvalFuture, new FutureCallback<Object>() {
                public void onSuccess(Object result) {
                    logger.info("Eval completed successfully with result: " + result);
                    postEval(request.getCommand(), EVAL_COMPLETION_MESSAGE_SUCCESS);
                }

                public void onFailure(Throwable t) {
                    logger.warning("Error while waiting for eval to finish: " + t);
                    postEval(request.getCommand(), EVAL_COMPLETION_MESSAGE_FAILURE);
                }
            }, executorService);
        }

        private MatlabEvalRequest createMatlabEvalRequest(Message evalRequest) {
            String command = (String) evalRequest.getData();
            return createMatlabEvalRequestFromCommand(command);
        }

        protected MatlabEvalRequest createMatlabEvalRequestFromCommand(String command) {
            // Every request writes to the same two writers, so output from concurrent evals goes
            // to the same channels.
            MatlabEvalRequest request = new MatlabEvalRequest(command, evalWriter, errWriter);
            request.setExternal(true);
            // Suppresses debug control output
            request.setSuppressDebugControlOutput(true);
            return request;
        }

        protected void preEval() {
            ClientContextInfo clientContext = new ClientContextInfo();
            clientContext.setClientUsingStreamingEval(true);
            logger.fine("Updating current client context: " + clientContext);
            ClientContext.setCurrentClientContext(clientContext);
        }

        /**
         * Both writers are flushed before the completion message, so the client receives all
         * output before "Done". Usage data is sent only after that.
         */
        protected void postEval(String requestCommand, String completionMessage) {
            ClientContext.clearCurrentClientContext();
            logger.fine("Publishing any buffered data since eval completed");
            evalWriter.publishNow();
            errWriter.publishNow();
            messageService.publish(AsyncEvalChannelUtils.EVAL_COMPLETION_CHANNEL, completionMessage);

            // Read after both writers have published their buffers.
            String evalResponseString = evalResponseAggregator.createEvalResponseStringFromBuffers();
            UserTokenDO userToken = ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager().getUserToken();
            asyncEvalUdcClient.sendDataToUDC(requestCommand, evalResponseString, userToken);
        }
    }
}
