package com.mathworks.matlabserver.worker.service.eval.impl13b;

import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A subclass of StringWriter that limits its stored buffer size.
 *
 */
public class BoundedStringWriter extends StringWriter
{
    private final int keepSize;
    private final int maxBufferSize;
    private final AtomicBoolean truncated = new AtomicBoolean(false);
    
    /**
     * 
     * @param keepSize - the maximum number of characters kept in the buffer.  Each time the buffer exceeds this size, it will be truncated to size/2
     */
    public BoundedStringWriter(final int keepSize)
    {
        // The argument is the trim threshold, and the field named keepSize holds half of it. With
        // the default 44100, the buffer is trimmed once it passes 44100 characters, and only the
        // last 22050 are kept.
        this.maxBufferSize = keepSize;
        this.keepSize = keepSize/2;
    }
    
    public BoundedStringWriter()
    {
        this(44100);
    }

    /**
     * Returns true if the buffer ever exceeded the maximum buffer size since the last call to {@link #reset()}
     */
    public boolean wasTruncated()
    {
        return truncated.get();
    }
    
    /**
     * Sets the truncated flag to false and clears the buffer.
     */
    public void reset()
    {
        // Takes the same lock as trimIfNeeded, so clearing the flag and emptying the buffer happen
        // together.
        synchronized(lock)
        {
            truncated.set(false);
            StringBuffer buffer = this.getBuffer();
            this.getBuffer().delete(0, buffer.length());
        }
    }

	/**
     * Appends a single character to this writer and manages the buffer size
	 */
	@Override
    public void write(int c)
	{
		// Each write appends first and trims afterwards. A single write longer than the threshold
		// is therefore also cut down to its last keepSize characters.
		super.write(c);
		trimIfNeeded();
	}
	
	/**
	 * Appends a portion of a given character array to this writer and manages the buffer size
	 */
	@Override
    public void write(char[] cbuf, int off, int len)
	{
		super.write(cbuf, off, len);
		trimIfNeeded();
	}
	
	 /**
     * Appends a given string to this writer and manages the buffer size
     */
	@Override
    public void write(String str)
	{
		super.write(str);
		trimIfNeeded();
	}
	
	/**
     * Appends a portion of a given string to this writer and manages the buffer size
     */
	@Override
    public void write(String str, int off, int len)
	{
		super.write(str, off, len);
		trimIfNeeded();
	}
	
	 /**
     * Appends a given character sequence to this writer and manages the buffer size
     */
	@Override
    public StringWriter append(CharSequence csq)
	{
		super.append(csq);
		trimIfNeeded();
		return this;
	}
	
	/**
     * Appends a portion of a given character sequence to this writer and manages the buffer size
     */
	@Override
    public StringWriter append(CharSequence csq, int start, int end)
	{
		super.append(csq, start, end);
		trimIfNeeded();
		return this;
	}
	
	/**
     * Appends a given character to this writer and manages the buffer size
     */
	@Override
    public StringWriter append(char c)
	{
		super.append(c);
		trimIfNeeded();
		return this;
	}
	
	/**
	 * Deletes from the front so the newest output survives. The truncated flag stays set until
	 * reset() is called.
	 */
	private void trimIfNeeded()
	{
	    synchronized(lock)
        {	
    		StringBuffer buffer = getBuffer();
    		if(buffer.length() > maxBufferSize)
    		{
    		    this.truncated.set(true);
    			buffer.delete(0, buffer.length() - keepSize);
    		}
        }
	}
}
