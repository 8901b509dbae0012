// Stand-in for the host desktop's event carrying a suggested spelling for a mistyped command.
package com.mathworks.jmi.typocorrection;

import com.mathworks.mvm.eventmgr.FirableMvmEvent;

public class TypoSuggestionEvent extends FirableMvmEvent {

    private final String suggestion;

    public TypoSuggestionEvent(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
