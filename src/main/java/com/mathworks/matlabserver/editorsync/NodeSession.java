package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A session that represents the state of one node and the features
 * attached to it.
 *
 */
public final class NodeSession {

    private static boolean debugEnabled; 
    private final PeerNode node;
    private final DocumentBuffer document;
    private final List features = new ArrayList();
    private final Map featureClassMap;

    public NodeSession(PeerNode node, Map featureClassMap) {
        super();

        this.node = node;
        this.featureClassMap = featureClassMap;

        // The node's backingStore property must be a Map holding uniqueId.
        document = new DocumentBuffer(EditorEventUtils.getUniqueIdFromNode(node));
        // The document is assigned before any listener is registered, so handlers never see it
        // unset.
        addDocumentListener();
        addRegisterListener();
    }

    /**
     * Listener on feature registration events.
     */
    private void addRegisterListener() {
        node.addPeerEventListener("registerFeature" , new FeatureRegisterObserver(this));
    }

    /**
     * Listener on document events. Fired when the whole text changes.
     */
    private void addDocumentListener() {
        node.addPeerEventListener("documentChanged", new DocumentChangedObserver(this));
    }

    /**
     * Gets called when a NodeSession receives a "registerFeature" event. It searches for the feature id 
     * in the feature classes map and creates an instance of the first server feature class that can
     * be loaded for it.
     * @param feature the name of the feature to enable
     */
    final void activateFeature(String feature){

        // Exact key match; an id that is absent from the map, or null, activates nothing.
        Iterator itr = featureClassMap.keySet().iterator();

        while(itr.hasNext()){
            String key = (String)itr.next();
            if(key.equals(feature)){                                                                    
                // from the locally cached feature map, get corresponding value.
                List classNames = (List)featureClassMap.get(feature);
                if(null != classNames){
                    Iterator featureItr = classNames.iterator();
                    // Class names are tried in list order. The first one that yields an instance
                    // is added and the rest are skipped.
                    while(featureItr.hasNext()){
                        String className = (String)featureItr.next();
                        try {
                            EditorFeature newFeature =  EditorEventUtils.loadFeature(this, className);                        
                            if(null != newFeature){
                                addFeature(newFeature);
                                break;
                            }
                        } catch (Exception e) {
                            // Load and attach failures are printed only in debug mode, and the
                            // next class name is tried.
                            if(isDebugEnabled()){
                                e.printStackTrace();
                            }
                        } 
                    }
                }
            }
        }
    }

    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns true if a feature with the given id is already attached to this session.
     * This is called by the register listener to prevent features being registered
     * multiple times.
     */

    final boolean hasFeature(final String featureName){      
        // see if a feature with the same name has already been registered in this session
        boolean hasFeature = false;        
        for(final Iterator fItr = features.iterator(); fItr.hasNext();){
            EditorFeature feature = (EditorFeature) fItr.next();
            // featureName must not be null. Matching uses each feature's getFeatureId, not its
            // class.
            if(featureName.equals(feature.getFeatureId())){
                hasFeature = true;
                break;
            }
        }
        return hasFeature;
    }

    private void addFeature(final EditorFeature feature){
        // The feature is listed before attach runs, so it stays listed even if attach throws.
        features.add(feature);
        feature.attach(document);    
    }

    /**
     * Synchronized on the session, so concurrent updates replace the text and re-attach features
     * one at a time.
     */
    final synchronized void updateText(String data) {
        document.setText(data);
        for(final Iterator fItr = features.iterator(); fItr.hasNext();){
            EditorFeature feature = (EditorFeature) fItr.next();
            try {                

                // One feature's failure does not stop the later features from re-attaching.
                feature.attach(document);
            } catch(Exception e){
                // catch exceptions thrown by feature code so it doesn't propagate to the caller
                e.printStackTrace();
            }
        }
    }

    /**
     * Disposes features in the order they were added; the list itself is kept.
     */
    public void dispose() {
        for(final Iterator fItr = features.iterator(); fItr.hasNext();){
            EditorFeature feature = (EditorFeature) fItr.next();
            feature.dispose();
        }
    }

}
