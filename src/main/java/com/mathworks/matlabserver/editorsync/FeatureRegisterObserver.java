package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

/**
 * The feature register observer activates a feature on the session when a
 * "registerFeature" event arrives for a feature that is not yet attached.
 *
 */
class FeatureRegisterObserver implements Observer{
    final NodeSession session;

    FeatureRegisterObserver(NodeSession session){
        this.session = session;
    }

    public void handle(Event event) {
        // Skips events of other types and features that are already attached, so an attached
        // feature is not activated twice.
        if(EditorEventUtils.isFeatureRegisterEvent(event) && !session.hasFeature(EditorEventUtils.getFeatureIdFromEvent(event))){
            session.activateFeature(EditorEventUtils.getFeatureIdFromEvent(event));
        } 
    }
}
