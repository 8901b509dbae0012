package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Utility class to hide the messy bits of the event tree.
 *
 */
public class EditorEventUtils {

    static boolean isFeatureRegisterEvent(Event event) {
        Object type = event.getData().get("type");
        // The constant sits on the left, so a missing "type" entry gives false instead of an
        // exception.
        return "registerFeature".equals(type);
    }
    
    static boolean isDocumentChanged(Event event) {
        Object changed = event.getData().get("type");
        return "documentChanged".equals(changed);
    }

    static String getFeatureIdFromEvent(Event event) {
        Object feature = event.getData().get("feature-id");
        // Returns null when the entry is absent; a non-String value throws ClassCastException.
        return (String) feature;
    }
    
    static String getDocumentTextFromEvent(Event event) {
        Object data = event.getData().get("data");
        return (String) data;
    }

    static String getUniqueIdFromNode(PeerNode node) {        
        // The node needs a backingStore Map property; if it is missing, the next line throws
        // NullPointerException.
        Object backingStore = node.getProperty("backingStore");
        Map backingStoreProperties = (Map)backingStore;
        return (String)backingStoreProperties.get("uniqueId");
    }

   /**
    * 
    * @param session the session passed to the feature's constructor
    * @param className The class to load. The implementing class should extend EditorFeature,
    * have a public constructor taking a NodeSession and implement the EditorFeature methods. 
    * @return the new feature instance
    */
    public static EditorFeature loadFeature(final NodeSession session, final String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class[] constructorArgs = new Class[] { NodeSession.class };
        // getConstructor finds only a public constructor taking exactly NodeSession. Errors thrown
        // inside it arrive wrapped in InvocationTargetException.
        final Constructor constructor =  Class.forName(className).getConstructor(constructorArgs);
        // A class that does not extend EditorFeature fails here with ClassCastException.
        return (EditorFeature)constructor.newInstance(session);        
    }
}
