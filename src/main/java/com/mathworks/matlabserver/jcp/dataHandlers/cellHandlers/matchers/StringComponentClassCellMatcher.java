package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

/**
 * Like ClassCellMatcher, but additionally requires the simple class name of the
 * component to equal the given component class name.
 */
public class StringComponentClassCellMatcher<R> extends ClassCellMatcher<R> {
    private String componentClassName;
    public StringComponentClassCellMatcher(String componentClassName, Class<R> outClass) {
        super(outClass);
        this.componentClassName = componentClassName;
    }
    /**
     * comp needs an exact simple-name match, so subclasses of that component do not pass. The cell
     * is then checked as in ClassCellMatcher. A null comp fails before the cell is looked at.
     */
    public boolean matches(JComponent comp, Object cell) {
        return comp != null && 
                comp.getClass().getSimpleName().equals(componentClassName) && 
                super.matches(comp, cell);
    }
}
