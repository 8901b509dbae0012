/*
 * Collects typo suggestions from MVM events into a buffer that authoringEval clears before an eval
 * and reads after it; events are ignored while the current client uses streaming eval.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.mvm.eventmgr.MvmListener;

import java.util.logging.Logger;

public class MvmSuggestListener implements MvmListener<TypoSuggestionEvent> {

    private static final Logger logger = Logger.getLogger(MvmSuggestListener.class.getName());
    private final StringBuffer suggestion = new StringBuffer();

    public void clearSuggestion() {
        suggestion.setLength(0);
    }

    public String getSuggestion() {
        return suggestion.toString();
    }

    @Override
    public void mvmChanged(final TypoSuggestionEvent typoSuggestionEvent) {

        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            return;
        }

        if (typoSuggestionEvent == null) {
            return;
        }
        // Appends rather than replaces, so two suggestions within one eval are joined with no
        // separator: "x" then "y" reads "xy".
        suggestion.append(typoSuggestionEvent.getSuggestion());
    }
}
