/*
 * Registered for rootSet events, it asks the manager to attach its child listener to the root.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

class RootSetObserver implements Observer {
	final FeatureManager manager;

	RootSetObserver(FeatureManager manager) {
		this.manager = manager;
	}

	public void handle(Event event) {
		manager.attachRootListener();
	}
}
