/*
 * Decides whether a cell object, taken from a component, qualifies.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

/**
 * Matcher interface. 
 */
public interface CellMatcher<R> {
    boolean matches(JComponent comp, Object cell);
}
