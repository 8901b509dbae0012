// Stand-in for the host desktop's event that carries text written to an output stream.
package com.mathworks.mvm.eventmgr;

public class SinkTextEvent extends FirableMvmEvent {

    public enum StreamTypeEnum { OUTPUT_STREAM, ERROR_STREAM }

    private final String text;
    private final StreamTypeEnum streamType;

    public SinkTextEvent(String text, StreamTypeEnum streamType) {
        this.text = text;
        this.streamType = streamType;
    }

    public String getText() {
        return text;
    }

    public StreamTypeEnum getStreamType() {
        return streamType;
    }
}
