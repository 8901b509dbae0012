/*
 * Reads the fields this package uses from peer event data maps and node properties, and creates
 * features by reflection. The type checks call equals on the string constant, so a missing type
 * gives false rather than an exception.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class EventHelper {
	static boolean isRegisterFeatureEvent(Event evt) {
		return "registerFeature".equals(evt.getData().get("type"));
	}

	static boolean isDocumentChangedEvent(Event evt) {
		return "documentChanged".equals(evt.getData().get("type"));
	}

	static String getFeatureId(Event evt) {
		return (String) evt.getData().get("feature-id");
	}

	static String getDocumentData(Event evt) {
		return (String) evt.getData().get("data");
	}

	static String getBackingStoreId(PeerNode node) {
		final Map backing = (Map) node.getProperty("backingStore");
		// Throws NullPointerException if the node has no backingStore property.
		return (String) backing.get("uniqueId");
	}

	// Creates a feature through its constructor taking the session.
	public static Feature instantiateFeature(DocumentSession session,
			String cname) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// getConstructor finds public constructors only, so a feature class needs a public
		// constructor taking exactly a DocumentSession.
		final Class[] cls = { DocumentSession.class };

		return (Feature) Class.forName(cname).getConstructor(cls)
				.newInstance(session);
	}
}
