package com.mathworks.matlabserver.worker.service.eval.impl13b.async.eventhandlers;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.SinkTextEvent;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Publishes sink text to the output or error channel without waiting for the publish to finish.
 */
public class MvmSinkTextAsyncListener extends AbstractMvmEventHandler implements MvmListener<SinkTextEvent> {

    private static final Logger logger = Logger.getLogger(MvmSinkTextAsyncListener.class.getName());

    private final MessageService messageService;

    public MvmSinkTextAsyncListener(MessageService ms) {
        messageService = ms;
    }

    @Override
    public void mvmChanged(SinkTextEvent sinkTextEvent) {

        // Nothing is flushed or published unless the current client uses streaming eval.
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            if (sinkTextEvent != null) {
                String text = sinkTextEvent.getText();

                // Null and empty text are dropped, so observers are not flushed for them.
                if (StringUtils.isNotEmpty(text)) {
                    // publish pending coalesced data first so ordering is preserved:
                    notifyObservers();

                    final String channel = getChannelForPublishing(sinkTextEvent);
                    logger.fine("Publishing SinkTextEvent to channel " + channel + ": " + text);
                    messageService.publish(channel, text);
                }
            }
        }
    }

    public static String getChannelForPublishing(SinkTextEvent.StreamTypeEnum streamType) {
        // Only ERROR_STREAM goes to the error channel. Every other value, including null, goes to
        // output.
        return streamType == SinkTextEvent.StreamTypeEnum.ERROR_STREAM ? "/eval/response/sinktext/error" : "/eval/response/sinktext/output";
    }

    //private helper method to determine the correct channel to publish on based upon the streamType of the sinkTextEvent
    private String getChannelForPublishing(final SinkTextEvent sinkTextEvent) {
        SinkTextEvent.StreamTypeEnum streamType = sinkTextEvent.getStreamType();
        return getChannelForPublishing(streamType);
    }
}
