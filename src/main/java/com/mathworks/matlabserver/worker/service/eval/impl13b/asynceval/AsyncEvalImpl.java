/*
 * Connects the message service to MATLAB evaluation. The constructor builds one response
 * aggregator, a coalescing stdout sink on "/eval/response/output" and an unbuffered stderr sink on
 * "/eval/response/error", and wraps each sink in a NotifyingWriter. It then registers the prompt,
 * typo and sink-text handlers as MVM event listeners and subscribes an EvalRequestSubscriber to
 * "/eval/request". That subscriber reads stdOutRelay, stdErrRelay and messageService straight from
 * this instance, so these package-visible fields are the shared state. unregisterListeners removes
 * the same listeners that registerListeners adds.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.service.eval.impl13b.observable.NotifyingWriter;
import com.mathworks.matlabserver.worker.service.eval.impl13b.observable.InputPromptNotifier;
import com.mathworks.matlabserver.worker.service.eval.impl13b.observable.SinkTextHandler;
import com.mathworks.matlabserver.worker.service.eval.impl13b.observable.TypoSuggestionHandler;
import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output.ChannelOutput;
import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output.CoalescingOutput;
import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink.ResponseAggregator;
import com.mathworks.matlabserver.worker.service.eval.impl13b.sink.DefaultResponseAggregatorFactory;
import com.mathworks.matlabserver.worker.service.eval.impl13b.sink.ResponseAggregatorFactory;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mde.cmdwin.KeystrokeRequestedEvent;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.SinkTextEvent;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;
import com.mathworks.services.SystemServices;

import java.util.logging.Logger;

public class AsyncEvalImpl implements AsyncEval {
    
    /**
     * Package-visible so EvalRequestSubscriber logs through the same logger.
     */
    static final Logger logger = Logger.getLogger(AsyncEvalImpl.class.getName());
    final MessageService messageService;
    final NotifyingWriter stdOutRelay;
    final NotifyingWriter stdErrRelay;
    /**
     * Public, unlike the other handlers, so outside code can reach its IQM and keystroke
     * listeners.
     */
    public final InputPromptNotifier commandWindowHandler;
    private final TypoSuggestionHandler typoSuggestionHandler;
    private final SinkTextHandler sinkTextHandler;
    
    public AsyncEvalImpl(
            MessageService messageService) {
        // Uses the default factory for the aggregator and the usage-data client.
        this(messageService, new DefaultResponseAggregatorFactory());
    }

    public AsyncEvalImpl(
            MessageService messageService, ResponseAggregatorFactory rFactory) {
        this.messageService = messageService;
        // A single aggregator is shared by both outputs, the typo handler and the subscriber, so
        // the text it gathers spans both channels.
        final ResponseAggregator sink = rFactory.createEvalResponseAggregator();
        MatlabServerConfigBean mscBean = MatlabServerConfigFactory.getConfig();
        // Stdout is batched. A flush happens minDelay after the last write, or maxDelay after the
        // buffer became non-empty, or at once when a write pushes the buffer past the size limit.
        // For example, with a 50 ms minimum and a 500 ms maximum, writes every 10 ms keep
        // restarting the minimum timer, so the maximum timer flushes at 500 ms.
        final CoalescingOutput stdOutCoalescer =
                new CoalescingOutput(
                        messageService,
                        "/eval/response/output",
                        mscBean.getStdOutCoalescerMinDelayInMillis(),
                        mscBean.getStdOutCoalescerMaxDelayInMillis(),
                        mscBean.getStdOutCoalescerMaxBufferSizeInChars(),
                        sink);
        // Stderr is published on every write, with no batching.
        final ChannelOutput stdErrOutput =
                new ChannelOutput(messageService, "/eval/response/error", sink);
        stdOutRelay = new NotifyingWriter(stdOutCoalescer);
        stdErrRelay = new NotifyingWriter(stdErrOutput);
        // The stdout coalescer is registered as an observer of the stderr relay and of each
        // handler below, so all of these sources notify the same coalescer.
        stdErrRelay.addObserver(stdOutCoalescer);
        commandWindowHandler = new InputPromptNotifier(messageService);
        commandWindowHandler.addObserver(stdOutCoalescer);
        typoSuggestionHandler = new TypoSuggestionHandler(messageService, sink);
        typoSuggestionHandler.addObserver(stdOutCoalescer);
        sinkTextHandler = new SinkTextHandler(messageService);
        sinkTextHandler.addObserver(stdOutCoalescer);
        // Listeners are registered before the subscription, so they are in place before any
        // request can arrive.
        registerListeners();
        // Subscribed last, after every field is assigned, because the subscriber reads this
        // instance's relays and message service as soon as a request comes in.
        subscribe(messageService, "/eval/request", createSubscriber(sink, rFactory.createUdcClient()));
    }

    /**
     * An overridable hook. It is called from the constructor, so an override runs before any
     * subclass field initialisers.
     */
    protected EvalRequestSubscriber createSubscriber(ResponseAggregator sink, AsyncEvalUdcClient udcClient) {
        return new EvalRequestSubscriber(this, sink, udcClient);
    }
        
    @Override
    public void clearCommandWindow() {
        // Both relays are cleared first; then the client is told to clear, with the fixed payload
        // "clear".
        stdOutRelay.clear();
        stdErrRelay.clear();
        messageService.publish("/eval/response/commandwindow/clear", "clear" );
    }

    @Override
    public void openFileInEditor(OpenFileResponseMessageDO ofrmdo) {
        // The open-file descriptor is forwarded unchanged to the editor channel.
        messageService.publish("/eval/response/editor/openfile", ofrmdo);
    }

    /**
     * Removes the four listeners that registerListeners adds. Sink-text publishing is disabled
     * before its handler is removed, the reverse of enabling it before the handler is added.
     */
    public void unregisterListeners() {
        EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.removeMvmListener(commandWindowHandler.getIqmListener(), IqmInputRequestEvent.class);
        eventMgr.removeMvmListener(commandWindowHandler.getKeystrokeListener(), KeystrokeRequestedEvent.class);
        eventMgr.removeMvmListener(typoSuggestionHandler, TypoSuggestionEvent.class);
        SystemServices.disableSinkTextEventPublishing();
        eventMgr.removeMvmListener(sinkTextHandler, SinkTextEvent.class);
    }

    private void registerListeners() {
        EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.addMvmListener(commandWindowHandler.getIqmListener(), IqmInputRequestEvent.class);
        eventMgr.addMvmListener(commandWindowHandler.getKeystrokeListener(), KeystrokeRequestedEvent.class);
        eventMgr.addMvmListener(typoSuggestionHandler, TypoSuggestionEvent.class);
        SystemServices.enableSinkTextEventPublishing();
        eventMgr.addMvmListener(sinkTextHandler, SinkTextEvent.class);
    }

    private void subscribe(MessageService mService, String channel, Subscriber subscriber) {
        mService.subscribe(channel, subscriber);
        logger.info(subscriber.getClass().getName() + " subscribed to " + channel);
    }
    
}
