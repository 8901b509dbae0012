/*
 * Binds one peer node to a text buffer and a list of loaded features. The constructor registers
 * observers for documentChanged and registerFeature events on the node. A registration loads a
 * feature by trying each candidate class name for its id, and a document change replaces the
 * buffer text and notifies every loaded feature. dispose releases the features and is called when
 * the node is destroyed.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The portion of the current session related to this particular model.
 */
public final class DocumentSession {
	private final PeerNode peerNode;
	private final DocumentBuffer buffer;
	/**
	 * Raw list of Feature objects; attachFeature appends to it, while hasFeature, updateDocument
	 * and dispose iterate it.
	 */
	private final List features = new ArrayList();

	private final Map featureMap;

	private static boolean debugLogging = false;

	/**
	 * Creates a new document association for listening to events.
	 * 
	 * @param peerNode the peer node to listen to
	 * @param featureMap the feature ids mapped to candidate class names
	 */
	public DocumentSession(PeerNode peerNode, Map featureMap) {
		this.peerNode = peerNode;
		this.featureMap = featureMap;

		// The node must carry a backingStore map property, whose uniqueId names the buffer.
		buffer = new DocumentBuffer(EventHelper.getBackingStoreId(peerNode));
		attachDocumentChangedListener();
		attachRegisterFeatureListener();
	}

	// Listeners for feature registration and document changes.

	private void attachRegisterFeatureListener() {
		peerNode.addPeerEventListener("registerFeature",
				new FeatureRegisterObserver(this));
	}

	private void attachDocumentChangedListener() {
		peerNode.addPeerEventListener("documentChanged",
				new DocumentChangedObserver(this));
	}

	// Feature loaders.

	final void openFeatures(String id) {
		// Looks for the key equal to id; for example, if matlab.code.variables maps to [A, B] and
		// A fails to construct, B is tried. The first class that constructs is attached and ends
		// the inner loop, and failures print only when debug logging is on.
		for (final String key : (Set<String>) featureMap.keySet()) {
			if (key.equals(id)) {
				final List test = (List) featureMap.get(id);
				if (test != null) {
					for (final String cname : (List<String>) test) {
						try {
							final Feature feature = EventHelper
									.instantiateFeature(this, cname);

							if (feature != null) {
								attachFeature(feature);
								break;
							}
						} catch (final Exception e) {
							if (isDebugLogging()) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	private static boolean isDebugLogging() {
		return debugLogging;
	}

	final boolean hasFeature(String id) {
		boolean loaded = false;

		for (final Feature feature : (List<Feature>) features) {
			if (id.equals(feature.getFeatureId())) {
				loaded = true;
				break;
			}
		}

		return loaded;
	}

	private void attachFeature(Feature feature) {
		features.add(feature);
		// A new feature is notified at once with the current buffer, so it starts from the present
		// text.
		feature.documentChanged(buffer);
	}

	// Document synchronization.

	final synchronized void updateDocument(String contents) {
		// Runs under the session's lock, so two updates do not interleave; a feature that throws
		// is printed and the remaining features are still notified.
		buffer.setText(contents);

		for (final Feature feature : (List<Feature>) features) {
			try {
				feature.documentChanged(buffer);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dispose() {
		for (final Feature feature : (List<Feature>) features) {
			feature.dispose();
		}
	}
}
