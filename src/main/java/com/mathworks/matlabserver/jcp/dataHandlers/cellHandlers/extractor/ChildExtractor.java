package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

import java.awt.Component;
import java.awt.Container;

/**
 * Extracts the first child we find of a specific class
 * Does not descend into subsequent children if first level children classes match outClass.
 */
public class ChildExtractor<C> extends AbstractExtractor<Component, C> {

    public ChildExtractor(Class<C> outClass) {
        super(Component.class, outClass);
    }

    @Override
    public C getComponent(Component renderer) {
        // The renderer itself is tested first, so a matching container is returned before any of
        // its children are searched.
        if (getOutClass().isAssignableFrom(renderer.getClass())) {
            return (C) renderer;
        }
        if (renderer instanceof Container) {
            for (Component child : ((Container) renderer).getComponents()) {
                C cell = getComponent(child); // recurse
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }
}
