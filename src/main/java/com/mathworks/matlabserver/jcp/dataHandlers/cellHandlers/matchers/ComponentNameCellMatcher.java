/*
 * Narrows the inherited class-based cell match to one named table. A cell matches only when the
 * table is non-null, its name equals the stored name and the inherited class check also passes.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers;

import javax.swing.JComponent;

public class ComponentNameCellMatcher<R> extends ClassCellMatcher<R>
{
    private String componentName;

    public ComponentNameCellMatcher(String componentName, Class<? extends R> objectClass)
    {
        super(objectClass);

        this.componentName = componentName;
    }

    @Override
    public boolean matches(JComponent table, Object value)
    {
        return table != null && table.getName() != null && table.getName().equals(componentName) && super.matches(table, value);
    }
}
