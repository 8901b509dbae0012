// Stand-in for the host desktop's input-request event of its command queue.
package com.mathworks.mvm.eventmgr.prompt;

public class IqmInputRequestEvent extends InputRequestEvent {

    public IqmInputRequestEvent(InputRequester prompt) {
        super(prompt);
    }
}
