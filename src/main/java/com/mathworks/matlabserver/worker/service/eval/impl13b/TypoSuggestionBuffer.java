/*
 * Collects typo suggestion text from MVM events into a StringBuffer, but only for clients not
 * using streaming eval. mvmChanged casts each event and passes it to onTypoSuggestion, which
 * appends the suggestion. clearSuggestion empties the accumulated text and getSuggestion reads it.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;

import java.util.logging.Logger;

/**
 * This class captures typo suggestion messages from MVM 
 *
 * 
 */
public class TypoSuggestionBuffer implements MvmListener
{

    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(TypoSuggestionBuffer.class
            .getName());

    private final StringBuffer suggestion = new StringBuffer();

    public void clearSuggestion()
    {
        // setLength(0) empties the buffer and keeps its capacity for later suggestions.
        suggestion.setLength(0);
    }

    /**
     * Returns the contents of the buffer
     */
    public String getSuggestion()
    {
        return suggestion.toString();
    }

    public void onTypoSuggestion(TypoSuggestionEvent evt)
    {
        final ClientContextInfo currentCtx = ClientContext.getCurrentClientContext();
        // Suggestions arriving while the current client context reports streaming eval are
        // dropped, so only non-streaming clients accumulate text here.
        if (!currentCtx.isClientUsingStreamingEval())
        {
            if (evt != null)
            {
                // Appends with no separator, so several suggestions received between clears run
                // together.
                suggestion.append(evt.getSuggestion());
            }
        }
    }

    public void mvmChanged(MvmEvent event)
    {
        // The cast assumes this listener is registered only for TypoSuggestionEvent; any other
        // event type throws ClassCastException.
        onTypoSuggestion((TypoSuggestionEvent) event);
    }
}
