/*
 * Forwards each non-empty piece of text written to an MVM sink to a message-service channel chosen
 * from the text's stream type, but only while the current client uses streaming eval. Observers
 * registered through the inherited handler methods are notified just before each publish.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.SinkTextEvent;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * This class defines the callback when bytes are put to sink text on the MVM.
 * This asynchronously assesses sink text and publishes as needed to a designated
 * message service channel.
 */
public class MvmSinkTextAsyncListener extends AbstractMvmEventHandler implements MvmListener<SinkTextEvent> {
    private static final Logger logger = Logger.getLogger(MvmSinkTextAsyncListener.class.getName());

    private final MessageService messageService;

    public MvmSinkTextAsyncListener(MessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    public void mvmChanged(SinkTextEvent sinkTextEvent) {
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval() && sinkTextEvent != null) {
            String text = sinkTextEvent.getText();

            // Null or empty text is dropped without notifying observers or publishing anything.
            if (StringUtils.isNotEmpty(text)) {
                notifyObservers();
                String channel = getChannelForPublishing(sinkTextEvent);
                logger.fine("Publishing SinkTextEvent to channel " + channel + ": " + text);
                messageService.publish(channel, text);
            }
        }
    }


    /**
     * Only ERROR_STREAM maps to "/eval/response/sinktext/error"; every other stream type, null
     * included, maps to "/eval/response/sinktext/output". Being public and static, it lets other
     * code compute the channel from a stream type without having an event.
     */
    public static String getChannelForPublishing(SinkTextEvent.StreamTypeEnum streamType) {
        return streamType == SinkTextEvent.StreamTypeEnum.ERROR_STREAM ? "/eval/response/sinktext/error" : "/eval/response/sinktext/output";
    }

    private String getChannelForPublishing(SinkTextEvent sinkTextEvent) {
        SinkTextEvent.StreamTypeEnum streamType = sinkTextEvent.getStreamType();
        return getChannelForPublishing(streamType);
    }
}
