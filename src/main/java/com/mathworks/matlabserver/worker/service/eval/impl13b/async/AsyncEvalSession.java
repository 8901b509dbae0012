/*
 * Sets up streaming eval over a message service. The constructor routes stdout through an
 * OutputCoalescer on /eval/response/output and stderr through a ChannelOutput on
 * /eval/response/error. It wraps each in an EvalWriter and gives the coalescer as an observer to
 * the stderr writer and to the input, typo and sink text listeners. Last, it registers those
 * listeners with the MVM event manager and subscribes an EvalSubscriber to /eval/request.
 * removeListeners undoes the event registration, and clearCommandWindow drops buffered output and
 * tells clients to clear.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.usagedata.AsyncEvalUdcClient;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.IqmInputListener;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.SinkTextListener;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.TypoSuggestionListener;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.EvalFactory;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.NullEvalFactory;
import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.SinkTextEvent;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;
import com.mathworks.services.SystemServices;

import java.util.logging.Logger;

public class AsyncEvalSession implements AsyncEval
{

/**
    * Logger for this class
    */
   static final Logger logger = Logger.getLogger(AsyncEvalSession.class.getName());
   final MessageService messageService;
   /**
    * Shared with EvalSubscriber, which passes both writers to every MatlabEvalRequest and flushes
    * them when an eval completes.
    */
   final EvalWriter stdOutWriter;
   final EvalWriter stdErrWriter;
   public final IqmInputListener inputListener;
   private final TypoSuggestionListener typoListener;
   private final SinkTextListener sinkTextListener;


      /**
       * Delegates with a NullEvalFactory as the source of the response buffer and the usage data
       * client.
       */
      public AsyncEvalSession(MessageService messageService){
	this(messageService, new NullEvalFactory());
     }

      public AsyncEvalSession(MessageService messageService, EvalFactory evalFactory)
      {
      this.messageService = messageService;
      // One ResponseBuffer is shared by the stdout coalescer, the stderr channel, the typo
      // listener and the subscriber, so it collects output from all of them.
      ResponseBuffer respBuffer = evalFactory.getResponseBuffer();

      final MatlabServerConfigBean config = MatlabServerConfigFactory.getConfig();
      // The coalescer's min delay, max delay and buffer size come from the server config, read
      // once here.
      final OutputCoalescer coalescer = new OutputCoalescer(messageService, "/eval/response/output", config.getStdOutCoalescerMinDelayInMillis(), config.getStdOutCoalescerMaxDelayInMillis(), config.getStdOutCoalescerMaxBufferSizeInChars(), respBuffer);

      final ChannelOutput stdErr = new ChannelOutput(messageService, "/eval/response/error", respBuffer);
      // Every stderr write first flushes the coalescer, because EvalWriter notifies observers
      // before forwarding, so earlier stdout text is published ahead of the error text.
      stdOutWriter = new EvalWriter(coalescer);

      stdErrWriter = new EvalWriter(stdErr);
      stdErrWriter.addObserver(coalescer);

      inputListener = new IqmInputListener(messageService);
      // The same coalescer is handed to each listener as an observer, as with stdErrWriter above.
      inputListener.addObserver(coalescer);

      typoListener = new TypoSuggestionListener(messageService, respBuffer);
      typoListener.addObserver(coalescer);

      sinkTextListener = new SinkTextListener(messageService);
      sinkTextListener.addObserver(coalescer);

      // Listeners are attached before the subscription to /eval/request, so they are in place
      // before any request from that channel can start an eval.
      addListeners();
      subscribe(messageService, "/eval/request", createSubscriber(respBuffer, evalFactory.getUdcClient()));
      }

      /**
       * This protected factory lets a subclass supply its own subscriber. It is called from the
       * constructor, so an override runs before the subclass's own fields are set.
       */
      protected EvalSubscriber createSubscriber(ResponseBuffer responseBuffer,
		AsyncEvalUdcClient asyncEvalUdcClient) {
	return new EvalSubscriber(this, responseBuffer, asyncEvalUdcClient);
     }

    /**
     * Drops data held in both outputs without publishing it, then tells clients to clear; for the
     * stderr ChannelOutput, clearData does nothing.
     */
    public void clearCommandWindow()
    {
	stdOutWriter.clear();
	stdErrWriter.clear();
	messageService.publish("/eval/response/commandwindow/clear", "clear");
    }

   public void openFileInEditor(final OpenFileResponseMessageDO openFileResponse)
   {
	messageService.publish("/eval/response/editor/openfile", openFileResponse);
    }

    public void removeListeners()
    {
	// Looks up the event manager the same way as addListeners and removes the same three listener
	// and event-class pairs.
	final EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
	eventMgr.removeMvmListener(inputListener, IqmInputRequestEvent.class);
	eventMgr.removeMvmListener(typoListener, TypoSuggestionEvent.class);
	/*
	 * Disable sink text event publishing before we prepare to remove
	 * the sink text listener
	 */
	SystemServices.disableSinkTextEventPublishing();
	eventMgr.removeMvmListener(sinkTextListener, SinkTextEvent.class);
    }
    
    private void addListeners()
    {
	final EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
	eventMgr.addMvmListener(inputListener, IqmInputRequestEvent.class);
	eventMgr.addMvmListener(typoListener, TypoSuggestionEvent.class);
	/*
	 * Enable sink text events only after we attach the sink
	 * text listener
	 */
	SystemServices.enableSinkTextEventPublishing();
	eventMgr.addMvmListener(sinkTextListener, SinkTextEvent.class);
    }
    
   
    private void subscribe(final MessageService messageService, final String channelName, Subscriber subscriber)
    {
        messageService.subscribe(channelName, subscriber);
        logger.info(subscriber.getClass().getName() + " subscribed to " + channelName);
    }
}
