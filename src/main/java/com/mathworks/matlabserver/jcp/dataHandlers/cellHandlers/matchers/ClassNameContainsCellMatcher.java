package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

/**
 * Checks if the cell component has a class which contains the provided name.
 */
public class ClassNameContainsCellMatcher implements CellMatcher<Object> {
    final protected String className;

    public ClassNameContainsCellMatcher(String className) {
        this.className = className;
    }

    public boolean matches(JComponent comp, Object cell) {
        // Substring test on the fully qualified name, so a fragment of a package or of an
        // enclosing class name also matches.
        return cell != null && cell.getClass().getName().contains(className);
    }
}
