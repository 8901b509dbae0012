/*
 * An unbuffered OutputSink. Every write becomes a String that is published at once on the
 * configured channel and then appended to the shared OutputBuffer with that channel name. Because
 * nothing is held, flush and clearData have nothing to do.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.output;

import com.mathworks.matlabserver.worker.service.eval.impl13b.asynceval.sink.OutputBuffer;
import com.mathworks.messageservice.MessageService;

import java.util.logging.Logger;

public class ChannelOutput implements OutputSink {
    
    private static final Logger logger = Logger.getLogger(ChannelOutput.class.getName()); 
    private final MessageService messageService;
    private final String channel;
    private final OutputBuffer aggregator;
    
    public ChannelOutput(
            MessageService messageService, 
            String channel,
            OutputBuffer aggregator) {
        this.messageService = messageService;
        this.channel = channel;
        this.aggregator = aggregator;
    }

    @Override
    public void write(char[] cbuf, int offset, int length) {
        // A zero-length write gives an empty string, which is still published and appended.
        String text = new String(cbuf, offset, length);
        logger.fine("Publishing to channel " + channel + ": " + text);
        messageService.publish(channel, text);
        // Appended after publishing, tagged with the channel name.
        aggregator.append(text, channel);
    }

    @Override
    public void flush() {
        // no op
    }
    
    @Override
    public void clearData() {
        // no op
    }
}
