// Stand-in for the host desktop's event fired when the interpreter asks for input.
package com.mathworks.mvm.eventmgr.prompt;

import com.mathworks.mvm.eventmgr.FirableMvmEvent;

public class InputRequestEvent extends FirableMvmEvent {

    private final InputRequester prompt;

    public InputRequestEvent(InputRequester prompt) {
        this.prompt = prompt;
    }

    public InputRequester getPrompt() {
        return prompt;
    }
}
