package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Editor sync on the client's editor data tree: each document node below the root gets a session,
 * which attaches the features the client registers and drops them when the node goes.
 */
public class EditorSyncRulesTest {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static class RecordingFeature extends EditorFeature {

        public RecordingFeature(NodeSession session) {
            calls.add("created");
        }

        @Override
        public void attach(DocumentBuffer document) {
            calls.add("attach");
        }

        @Override
        public void dispose() {
            calls.add("dispose");
        }

        @Override
        public String getFeatureId() {
            return "test.feature";
        }
    }

    @Test
    public void registeredFeaturesFollowTheirDocumentNode() {
        // the first class name that cannot be loaded is passed over
        new EditorDataClient(Collections.singletonMap("test.feature",
                Arrays.asList("no.such.Feature", RecordingFeature.class.getName())));
        PeerModelManager manager = PeerModelManagers.getClientInstance("/editordataservice");
        PeerNode root = manager.setRoot("root", null);
        PeerNode document = root.addChild("document",
                Collections.<String, Object>singletonMap("backingStore", Collections.singletonMap("uniqueId", "doc1")));

        Map<String, Object> register = Collections.<String, Object>singletonMap("feature-id", "test.feature");
        document.dispatchPeerEvent("registerFeature", document, register);
        document.dispatchPeerEvent("registerFeature", document, register);
        assertEquals(Arrays.asList("created", "attach"), calls);

        document.dispatchPeerEvent("documentChanged", document, Collections.<String, Object>singletonMap("data", "x = 1"));
        document.destroy();
        assertEquals(Arrays.asList("created", "attach", "attach", "dispose"), calls);
    }
}
