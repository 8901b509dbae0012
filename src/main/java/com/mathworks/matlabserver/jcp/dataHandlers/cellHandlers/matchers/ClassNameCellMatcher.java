/*
 * Matches a cell only when it is non-null and the simple name of its runtime class, without the
 * package, equals the stored name exactly. The component argument is ignored.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

/**
 * Checks the cell renderer class simple name
 */
public class ClassNameCellMatcher implements CellMatcher<Object> {

    final protected String className;

    public ClassNameCellMatcher(String className) {
        this.className = className;
    }

    public boolean matches(JComponent comp, Object cell) {
        return cell != null && (className.equals(cell.getClass().getSimpleName()));
    }
}
