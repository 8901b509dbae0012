package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

/**
 * The observer that is responsible for updating the document when it receives
 * modifications.
 */
class DocumentChangedObserver implements Observer {
	final DocumentSession session;

	DocumentChangedObserver(DocumentSession session) {
		this.session = session;
	}

	public void handle(Event evt) {
		// Other event types are ignored. The data entry replaces the whole buffer text rather than
		// applying a delta.
		if (EventHelper.isDocumentChangedEvent(evt)) {
			session.updateDocument(EventHelper.getDocumentData(evt));
		}
	}
}
