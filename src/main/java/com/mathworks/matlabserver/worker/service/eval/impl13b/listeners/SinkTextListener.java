/*
 * Forwards MVM sink-text events to streaming-eval clients. mvmChanged casts each event to
 * SinkTextEvent and hands it to onSinkText. onSinkText publishes the event text only when the
 * current client context uses streaming eval, the event is non-null and the text is non-empty.
 * Observers inherited from ObservableOutput are notified before each publish, and the channel is
 * chosen from the event's stream type.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.listeners;

import com.mathworks.matlabserver.worker.service.eval.impl13b.async.ObservableOutput;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.SinkTextEvent;

import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class SinkTextListener extends ObservableOutput implements MvmListener {
    private static final Logger logger = Logger.getLogger(SinkTextListener.class.getName());

    private final MessageService messageService;

    public SinkTextListener(MessageService messageService) {
        this.messageService = messageService;
    }

    public void onSinkText(SinkTextEvent event) {
        ClientContextInfo clientContext = ClientContext.getCurrentClientContext();
        if (clientContext.isClientUsingStreamingEval()) {
            if (event != null) {
                String message = event.getText();
                // isNotEmpty rejects both null and empty text, so observers are not flushed when
                // there is nothing to send.
                if (StringUtils.isNotEmpty(message)) {
                    super.notifyObservers();
                    String channel = getChannel(event);
                    logger.fine("Publishing SinkTextEvent to channel " + channel + ": " + message);
                    messageService.publish(channel, message);
                }
            }
        }
    }

    public static String getChannelForStream(SinkTextEvent.StreamTypeEnum stream) {
        // Only ERROR_STREAM maps to the sinktext error channel; any other stream type, including
        // null, goes to the output channel.
        return stream == SinkTextEvent.StreamTypeEnum.ERROR_STREAM ? "/eval/response/sinktext/error" : "/eval/response/sinktext/output";
    }

    private String getChannel(SinkTextEvent event) {
        return getChannelForStream(event.getStreamType());
    }
    
    @Override
    public void mvmChanged(MvmEvent e) {
        onSinkText((SinkTextEvent) e);
    }
}
