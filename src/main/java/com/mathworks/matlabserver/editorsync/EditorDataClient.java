/*
 * Connects to the client peer model for "/editordataservice" with sync enabled and creates a
 * NodeSession, keyed by node id, for each child added under the root. The root listener is
 * attached right away if a root exists, otherwise when a rootSet event arrives. Construction also
 * instantiates, once per feature id, the startup classes named in featureClassNames, while
 * featureClassMap is handed to every session for on-demand feature activation.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Observer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client of the editor data service that creates a session for each node
 * added below the root.
 */
public class EditorDataClient {

    private PeerModelManager modelManager;
    private final Map featureClassMap;
    /**
     * Initialized before the constructor body runs, so it is non-null when registered for rootSet.
     */
    private Observer rootSetObserver = createRootSetObserver();
    final Map sessions = new HashMap();
    private static boolean debugEnabled = false;
    /**
     * Maps a feature id to startup class names; it is filled only by buildFeatureClassMap, so it
     * stays empty if only the map-taking constructor has ever run.
     */
    private static Map featureClassNames = new HashMap();

    public EditorDataClient() {
        this(buildFeatureClassMap());
    }

    EditorDataClient(Map featureClassMap){
        this.featureClassMap = featureClassMap;

        modelManager = PeerModelManagers.getClientInstance("/editordataservice");
        modelManager.setSyncEnabled(true);
        
        modelManager.addEventListener("rootSet", rootSetObserver);
        // Covers a root that already exists; a root set later is handled through the rootSet
        // observer.
        attachRootListener();
        loadFeatureClasses();
    }

	private void loadFeatureClasses() {
        // Only need one entry per feature, so use a set to track duplicates
        Set featureIds = featureClassNames.keySet();
        Set loadedIds = new HashSet();
        Iterator idIterator = featureIds.iterator();
        while(idIterator.hasNext()){
            String featureId = (String)idIterator.next();
            List classNames = (List)featureClassNames.get(featureId);
            if(null != classNames){
                Iterator itr = classNames.iterator();
                while(itr.hasNext()){
                    String className = (String)itr.next();
                    // Once one class for an id instantiates, the remaining names for that id are
                    // skipped; a failure is swallowed and the next name is tried. For
                    // matlab.debug.debuggerinstaller, impl14b is only tried if impl13b throws.
                    if(!loadedIds.contains(featureId)){                        
                        try {
                            // Needs a public no-argument constructor; the instance is not kept, so
                            // only its construction has an effect.
                            Class.forName(className).newInstance();
                            loadedIds.add(featureId);
                        } catch (Exception e) {
                            if (debugEnabled) {
                                e.printStackTrace();
                            }                        
                        }
                    }
                }
            }
        }
    }

    final void attachRootListener() {
        if(modelManager.hasRoot()){
            modelManager.getRoot().addPeerNodeListener(new RootNodeListener(this));
        }
    }


    final void addSession(PeerNode node, String id){
        sessions.put(id, new NodeSession(node, featureClassMap));        
    }

    private Observer createRootSetObserver() {
        return new RootSetObserver(this);
    }

    /**
     * Build the map of feature ids to classes here. Classes registered in
     * featureClassNames are instantiated once when the client starts.
     */
    private static Map buildFeatureClassMap() {
        // NodeSession.activateFeature tries each list in order, and the first class that loads
        // wins; the debugger installer entry goes only into featureClassNames, not this map.
        Map map = new HashMap();

        featureClassNames.put("matlab.debug.debuggerinstaller", Arrays.asList(new String[]  {"com.mathworks.matlabserver.worker.service.breakpoint.impl13b.DebuggerInstaller",
        "com.mathworks.matlabserver.worker.service.breakpoint.impl14b.DebuggerInstaller"}));
        map.put("matlab.debug.executionarrow", Arrays.asList(new String[] { "com.mathworks.matlabserver.worker.service.breakpoint.impl13b.executionarrow.ExecutionArrowFeature"}));                
        map.put("matlabcode.functions",  Arrays.asList(new String[] {"com.mathworks.matlabserver.workerR2013b.editorservices.EditorMatlabFunctionsFeature","com.mathworks.matlabserver.workerR2014a.desktopservices.editorfeatures.EditorMatlabFunctionsFeature" }));                
        map.put("matlab.code.variables", Arrays.asList(new String[] {"com.mathworks.matlabserver.workerR2013b.editorservices.EditorVariableHighlightingFeature"}));                
        map.put("matlab.code.codefolding", Arrays.asList(new String[] {"com.mathworks.matlabserver.workerR2013b.editorservices.EditorCodeFoldingFeature"}));
        return map;
    }



}
