package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import java.util.EventObject;

/**
 * An HTML view moved to another page; the source is the view.
 */
public class PageChangedEvent extends EventObject {

    public PageChangedEvent(Object source) {
        super(source);
    }
}
