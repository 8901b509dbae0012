/*
 * Forwards the text of each documentChanged peer event to its session, which rewrites the buffer
 * and re-attaches its features; other event types are ignored.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

class DocumentChangedObserver implements Observer{
    final NodeSession session;

    DocumentChangedObserver(NodeSession session){
        this.session = session;
    }

    public void handle(Event event) {
        if(EditorEventUtils.isDocumentChanged(event)){
            session.updateText(EditorEventUtils.getDocumentTextFromEvent(event));
        }
    }
}
