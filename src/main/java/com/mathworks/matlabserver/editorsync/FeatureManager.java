/*
 * Creates the client peer model manager for the editor data service, turns on sync, and keeps one
 * DocumentSession per child of the peer root, keyed by node id. A rootSet observer and an
 * immediate call to attachRootListener place the child listener on the root whether it exists at
 * construction or appears later. The feature map passed in is shared by every session and lists
 * which classes may serve each feature id.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Observer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureManager {

	private PeerModelManager peerManager;
	private final Map featureMap;
	/**
	 * Field initializers run before the constructor body, so this observer exists when it is
	 * registered for rootSet.
	 */
	private Observer rootObserver = createRootObserver();

	/**
	 * addSession fills it through ChildAddedListener and NodeDestroyListener removes entries by
	 * node id; a repeated id replaces the earlier session.
	 */
	final Map sessions = new HashMap();

	private static boolean debugLogging = false;

	/**
	 * Static, and filled only by createDefaultFeatures; loadFeatureClasses reads it.
	 */
	private static Map defaultFeatures = new HashMap();

	public FeatureManager() {
		// The argument is evaluated before delegation, so defaultFeatures is already filled when
		// loadFeatureClasses runs.
		this(createDefaultFeatures());
	}

	FeatureManager(Map features) {
		featureMap = features;
		peerManager = PeerModelManagers.getClientInstance("/editordataservice");
		peerManager.setSyncEnabled(true);
		peerManager.addEventListener("rootSet", rootObserver);

		attachRootListener();
		loadFeatureClasses();
	}

	// Instantiates the first loadable class of each statically registered feature.
	private void loadFeatureClasses() {
		final Set keys = defaultFeatures.keySet();
		final Set ids = new HashSet();

		// For each key the first class that constructs with no arguments marks the key done, and
		// later candidates for it are skipped; the instance is discarded, so only class loading
		// and constructor effects remain.
		for (final String key : (Set<String>) keys) {
			final List test = (List) defaultFeatures.get(key);
			if (test != null) {
				for (final String className : (List<String>) test) {
					if (!ids.contains(key)) {
						try {
							Class.forName(className).newInstance();
							ids.add(key);
						} catch (final Exception e) {
							if (debugLogging) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	final void attachRootListener() {
		// Does nothing when there is no root yet; each call that finds one adds another
		// ChildAddedListener.
		if (peerManager.hasRoot()) {
			peerManager.getRoot().addPeerNodeListener(
					new ChildAddedListener(this));
		}
	}

	final void addSession(PeerNode node, String id) {
		sessions.put(id, new DocumentSession(node, featureMap));
	}

	private Observer createRootObserver() {
		return new RootSetObserver(this);
	}

	private static Map createDefaultFeatures() {
		final Map result = new HashMap();

		// This entry goes into the static defaultFeatures, not the returned map, so
		// loadFeatureClasses instantiates it and sessions are not offered it.
		defaultFeatures.put("matlab.debug.debuggerinstaller",
				Arrays.asList(new String[] {

						"com.mathworks.matlabserver.worker.service.breakpoint.impl13b.DebuggerInstaller",
						"com.mathworks.matlabserver.worker.service.breakpoint.impl14b.DebuggerInstaller" }));

		result.put(
				"matlab.debug.executionarrow",
				Arrays.asList(new String[] { "com.mathworks.matlabserver.worker.service.breakpoint.impl13b.executionarrow.ExecutionArrowFeature" }));

		result.put(
				"matlabcode.functions",
				Arrays.asList(new String[] {
						"com.mathworks.matlabserver.workerR2013b.editorservices.EditorMatlabFunctionsFeature",
						"com.mathworks.matlabserver.workerR2014a.desktopservices.editorfeatures.EditorMatlabFunctionsFeature" }));

		result.put(
				"matlab.code.variables",
				Arrays.asList(new String[] { "com.mathworks.matlabserver.workerR2013b.editorservices.EditorVariableHighlightingFeature" }));
		result.put(
				"matlab.code.codefolding",
				Arrays.asList(new String[] { "com.mathworks.matlabserver.workerR2013b.editorservices.EditorCodeFoldingFeature" }));

		return result;
	}
}
