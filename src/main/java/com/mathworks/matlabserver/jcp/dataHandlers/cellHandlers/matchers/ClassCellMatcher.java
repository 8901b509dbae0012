package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

/**
 * Checks if the cell component is an object of @objectClass type
 */
public class ClassCellMatcher<R> implements CellMatcher<R> {
    final protected Class<?> objectClass;
    public ClassCellMatcher(Class<? extends R> objectClass) {
        this.objectClass = objectClass;
    }

    public boolean matches(JComponent comp, Object cell) {
        // Subclasses and implementers of objectClass also match. comp is ignored.
        return cell != null && objectClass.isAssignableFrom(cell.getClass());
    }
}
