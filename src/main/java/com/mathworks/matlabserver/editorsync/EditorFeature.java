package com.mathworks.matlabserver.editorsync;

/**
 * Base class for the features that are attached to a node session.
 *
 */
public abstract class EditorFeature {

    /**
     * Attaches the feature to the document buffer. Called when the feature
     * is added to a session and again whenever the document text changes.
     * 
     */
    abstract public void attach(final DocumentBuffer document);

    public void dispose(){
        // do nothing by default
    }

    /**
     * Must equal the registerFeature id, because NodeSession.hasFeature compares against it to
     * skip duplicates.
     */
    public abstract String getFeatureId();

}
