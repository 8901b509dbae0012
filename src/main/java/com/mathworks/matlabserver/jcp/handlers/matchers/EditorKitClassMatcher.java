package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.JComponentPixelHandler;

import javax.swing.JTextPane;
import javax.swing.text.EditorKit;

public class EditorKitClassMatcher extends ComponentClassMatcher {
    private final Class<? extends EditorKit> editorKitClass;

    public EditorKitClassMatcher(Class<? extends EditorKit> editorKitClass, Class<JComponentPixelHandler> handlerClass) {
        super(JTextPane.class,handlerClass);
        this.editorKitClass = editorKitClass;
    }

    @Override
    public boolean matches(Object component) {
        // True when the pane's editor kit class equals editorKitClass or is a subclass of it,
        // since isAssignableFrom is called on editorKitClass.
        return super.matches(component)
            && (editorKitClass.isAssignableFrom(((JTextPane)component).getEditorKit().getClass()));
    }
}
