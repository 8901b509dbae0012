package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.SinkTextEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class TextBufferListener implements MvmListener
{
    private static final Logger logger = Logger.getLogger(TextBufferListener.class.getName());
    private final StringBuilder textBuffer = new StringBuilder();
    private final int maxBufferSize;
    private final int keepSize;
    private final AtomicBoolean truncated = new AtomicBoolean(false);
    
    /**
     * 
     * @param maxBufferSize - the maximum number of characters allowed in the text buffer before it is truncated.  Truncation will result in all but the last maxBufferSize/2 characters in the buffer being discarded.
     */
    public TextBufferListener(final int maxBufferSize)
    {
        // Example: 44100 trims on the first append past 44100 characters and keeps the last 22050.
        this.maxBufferSize = maxBufferSize;
        this.keepSize = maxBufferSize/2;
    }
    
    public TextBufferListener()
    {
        this(44100);
    }
	
	/**
	 * Clears the text buffer and the truncation flag
	 *
	 */
	public void clearBuffer()
	{
		synchronized(textBuffer)
		{
		    truncated.set(false);
			textBuffer.delete(0, textBuffer.length());
		}
	}
	
	/**
	 * Returns the contents of the buffer
	 */
	public String getBuffer()
	{
		synchronized(textBuffer)
		{
			return textBuffer.toString();
		}
	}
	
    /**
     * Returns true if the buffer ever exceeded the maximum buffer size since the last call to {@link #clearBuffer()}
     */
    public boolean wasTruncated()
    {
        return truncated.get();
    }
	
	public void onSinkText(final SinkTextEvent event)
	{
		final ClientContextInfo currentCtx = ClientContext.getCurrentClientContext();
        // Text is collected only when the current client is not using streaming eval.
        if(!currentCtx.isClientUsingStreamingEval())
		{	
		    if(event != null)
		    {
    			final String text = event.getText();
    			// Error-stream text is not buffered. Null or empty text is skipped, since
    			// StringUtils.isEmpty returns true for null.
    			if(event.getStreamType() != SinkTextEvent.StreamTypeEnum.ERROR_STREAM  && !StringUtils.isEmpty(text))
    			{
    			    synchronized(textBuffer)
                    {
    			        textBuffer.append(text);
    		            // Appending and trimming happen under one lock, so another append cannot
    		            // land between them.
    		            if(textBuffer.length() > maxBufferSize)
    		            {
    		                truncated.set(true);
    		                textBuffer.delete(0, textBuffer.length() - keepSize);
    		            }
                    }
    			}
		    }
		}
	}

    public void mvmChanged(MvmEvent event)
    {
        // Assumes this listener is registered only for SinkTextEvent, otherwise
        // ClassCastException.
        onSinkText((SinkTextEvent) event);
    }
}
