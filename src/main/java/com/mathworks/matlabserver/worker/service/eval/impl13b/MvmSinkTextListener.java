package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.SinkTextEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * MvmSinkTextListener is responsible for listening to, and then buffering,
 * events which carry sink text.
 *
 * Messages of
 *   (1) type SinkTextEvent.StreamTypeEnum.ERROR_STREAM
 *   (or)
 *   (2) with empty text messages (that is, messages without StringUtils.isNotEmpty(text))
 * will be ignored.
 *
 * Furthermore, any time the maxBufferSize is exceeded, old text is thrown away
 * (to make way for new text) so that the buffer always stays at or below its max size.
 */
public class MvmSinkTextListener implements MvmListener<SinkTextEvent> {

    private static final Logger logger = Logger.getLogger(MvmSinkTextListener.class.getName());
    private final StringBuilder textBuffer = new StringBuilder();
    private final int maxBufferSize;
    /**
     * Amount kept after truncation is half the maximum, e.g. a maximum of 44100 keeps the newest
     * 22050 characters.
     */
    private final int truncationSize;
    private final AtomicBoolean truncated = new AtomicBoolean(false);
    
    /**
     * MvmSinkTextListener allows specification of a max buffer size in characters.
     *
     * @param maxBufferSize maximum size, in characters, for the internal buffer.
     */
    public MvmSinkTextListener(final int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
        this.truncationSize = maxBufferSize/2;
    }

    /**
     * Default constructor, gives a max buffer size of 44100.
     */
    public MvmSinkTextListener() {
        this(44100);
    }

    public void clearBuffer() {
        // The flag is reset under the buffer lock.
        synchronized(textBuffer) {
            truncated.set(false);
            textBuffer.delete(0, textBuffer.length());
        }
    }

    public String getBuffer() {
        synchronized(textBuffer) {
            return textBuffer.toString();
        }
    }
    
    public boolean isTruncated() {
        return truncated.get();
    }

    @Override
    public void mvmChanged(final SinkTextEvent sinkTextEvent) {

        // Clients using streaming eval get no sink text here; events are dropped while such a
        // context is current.
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            return;
        }

        if (sinkTextEvent == null) {
            return;
        }

        final String text = sinkTextEvent.getText();
        final SinkTextEvent.StreamTypeEnum type = sinkTextEvent.getStreamType();

        if ( (type != SinkTextEvent.StreamTypeEnum.ERROR_STREAM) && (StringUtils.isNotEmpty(text)) ) {
            
            synchronized(textBuffer) {
                textBuffer.append(text);
                // The buffer is trimmed only once the limit is exceeded, then cut to
                // truncationSize. For example, 44105 characters with a maximum of 44100 lose the
                // first 22055. With a maximum below 2, truncationSize is 0 and the whole buffer is
                // emptied.
                if (textBuffer.length() > maxBufferSize) {
                    // Stays set until clearBuffer is called.
                    truncated.set(true);
                    textBuffer.delete(0, textBuffer.length() - truncationSize);
                }
            }
        }
    }
}
