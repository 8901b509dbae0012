/*
 * Matches scroll panes whose viewport holds only a JTable named "ExcludeTable" or "dataSetTable",
 * and always builds a new RowClickCustomTableHandler.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.tableHandlers.RowClickCustomTableHandler;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RowClickCustomTableMatcher implements HandlerMatcher {

    @Override
    public boolean matches(Object component) {
        if (component instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) component;
            // The viewport must hold exactly one component, and that component must be a JTable.
            if (scrollPane.getViewport().getComponentCount() == 1 && scrollPane.getViewport().getComponent(0) instanceof JTable) {
                JTable table = (JTable) scrollPane.getViewport().getComponent(0);

                // A table without a name never matches, and the names are compared with exact,
                // case-sensitive equality.
                return table.getName() != null && (table.getName().equals("ExcludeTable") || table.getName().equals("dataSetTable"));
            }
        }
        return false;
    }

    @Override
    public Handler constructHandler(Object component) {
        return new RowClickCustomTableHandler();
    }

}
