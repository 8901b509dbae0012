package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

import com.mathworks.mlwidgets.inspector.JidePropertyItem;

import java.lang.reflect.Field;

import javax.swing.JPanel;

/**
 * Extractor for the JIDE property item cell editor, which renderer is actually
 * a Panel that is wrapped with multiple internal classes, but the component 
 * is accessible through the weirdly-named this$0 reference
 */
public class PropertyItemExtractor implements CellExtractor {
    /**
     * The editor's own class must declare this$0, and that field must hold a JidePropertyItem. Any
     * failure prints a stack trace and returns null.
     */
    public Object getComponent(Object editor) {
        try {
			// getDeclaredField looks only at the editor's exact class, never its superclasses.
			Field enclosingClassField = editor.getClass().getDeclaredField("this$0");
			enclosingClassField.setAccessible(true);
            
            JidePropertyItem propertyItem = (JidePropertyItem)enclosingClassField.get(editor);
			return propertyItem.getItemNode().getEditorComponent();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
		
        return null;
    }

    public Class getInClass() {
        return Object.class;
    }

    public Class getOutClass() {
        return JPanel.class;
    }
}
