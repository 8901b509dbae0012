/*
 * Takes the editor component held by a Swing DefaultCellEditor and returns it as the output type
 * when its runtime class fits, or returns null.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;

/**
 * Handles defaultCellEditor
 */
public class DefaultEditorExtractor<C> extends AbstractExtractor<DefaultCellEditor, C> {
    public DefaultEditorExtractor(Class<C> outClass) {
        super(DefaultCellEditor.class, outClass);
    }

    @Override
    public C getComponent(DefaultCellEditor defaultCellEditor) {
        Component renderer = defaultCellEditor.getComponent();

        // isAssignableFrom also accepts subclasses: with outClass JTextField, a
        // JFormattedTextField editor component passes.
        if (getOutClass().isAssignableFrom(renderer.getClass())) {
            return (C) renderer;
        }

        return null;
    }
}
