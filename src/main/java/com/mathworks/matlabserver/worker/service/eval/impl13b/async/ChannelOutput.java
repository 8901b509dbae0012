/*
 * An unbuffered EvalOutput. Each write becomes one message on the fixed channel and is also
 * appended to the ResponseBuffer tagged with that channel name. flushBuffer and clearData have no
 * stored data to act on.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b.async;

import com.mathworks.matlabserver.worker.service.eval.impl13b.listeners.usagedata.ResponseBuffer;
import com.mathworks.messageservice.MessageService;

import java.util.logging.Logger;

/**
 * A class to write Eval output to a message service channel.
 *
 */
public class ChannelOutput implements EvalOutput
{
    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(ChannelOutput.class
            .getName());

    private final MessageService messageService;
    private final String channel;
    private final ResponseBuffer responseBuffer;

    public ChannelOutput(MessageService messageService, String channel, ResponseBuffer responseBuffer)
    {
        super();
        this.messageService = messageService;
        this.channel = channel;
        this.responseBuffer = responseBuffer;
    }

    @Override
    public void writeChars(char[] cbuf, int offset, int len)
    {
        // Copies exactly len characters starting at offset; an out-of-range pair throws here,
        // before anything is published.
        String s = new String(cbuf, offset, len);
        logger.fine("Publishing to channel " + channel + ": " + s);
        // Publishing comes before the ResponseBuffer append, so if publish throws, the response
        // buffer does not get this text.
        this.messageService.publish(this.channel, s);
        responseBuffer.append(s, channel);
    }

	@Override
    public void flushBuffer()
	{
		//there is no buffer
	}

	@Override
    public void clearData()
	{
		//there is no buffer
	}
}
