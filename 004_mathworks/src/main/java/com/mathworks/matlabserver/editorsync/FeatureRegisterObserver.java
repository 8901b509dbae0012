/*
 * Handles registerFeature peer events by asking the session to load the feature with the event's
 * feature-id.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

/**
 * Listens for "registerFeature" events and opens features not loaded yet.
 */
class FeatureRegisterObserver implements Observer {
	final DocumentSession session;

	FeatureRegisterObserver(DocumentSession session) {
		this.session = session;
	}

	public void handle(Event evt) {
		if (EventHelper.isRegisterFeatureEvent(evt)) {
			// Ids that already have an attached feature are skipped, so a repeated registration
			// adds no second instance.
			if (!session.hasFeature(EventHelper.getFeatureId((evt)))) {
				session.openFeatures(EventHelper.getFeatureId(evt));
			}
		}
	}
}
