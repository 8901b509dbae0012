// Stand-in for the host desktop's object bridge (com.mathworks.jmi.bean): runs when a host object
// sends the named event.
package com.mathworks.jmi.bean;

public abstract class UDDListener {

    private final UDDObject source;
    private final String eventName;

    public UDDListener(UDDObject source, String eventName) {
        this.source = source;
        this.eventName = eventName;
    }

    public abstract void execute(UDDObject eventSource, UDDObject eventData);
}
