/*
 * Maps each handler to the singleton rule that decides whether its component is hidden, with a
 * shared no-op rule as the fallback. HeirarchicalFilter calls getFilterRules for siblings and
 * parents while it propagates a change, so the choice made here decides how each neighbour is
 * re-evaluated.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.MenuElement;

public class FilterFactory {

    private final static FilterFactory instance = new FilterFactory();

    private ComponentFilter nullFilterRules = new NullFilter();

    private FilterFactory() {
    }

    public static FilterFactory getInstance() {
        return instance;
    }

    public ComponentFilter getFilterRules(Handler handler) {

        ComponentFilter filterRules;

        // Branch order sets priority: a Separator inside a ToolBar gets SeparatorFilter, and a
        // button in a ToolBar gets ToolbarFilter, not ButtonFilter.
        if (handler.getType().equals("Separator")) {
            filterRules = SeparatorFilter.getInstance();
        } else if (handler.getParentHandler() != null
                && handler.getParentHandler().getType().equals("ToolBar")) {
            filterRules = ToolbarFilter.getInstance();
        } else if (handler.getComponent() instanceof MenuElement) {
            filterRules = MenuFilter.getInstance();
        } else if (handler.getComponent().getParent() instanceof Box) {
            filterRules = BoxFilter.getInstance();
        } else if (handler.getComponent() instanceof AbstractButton) {
            filterRules = ButtonFilter.getInstance();
        } else if (handler.getComponent() instanceof JPanel) {
            filterRules = PanelFilter.getInstance();
        } else if (handler.getComponent() instanceof JComboBox) {
            filterRules = ComboBoxFilter.getInstance();
        } else {
            filterRules = nullFilterRules;
        }

        return filterRules;
    }

    /**
     * Its methods leave the handler untouched, so upward propagation stops when it reaches a
     * handler that falls to this rule.
     */
    private class NullFilter implements ComponentFilter {

        public void updateSingle(Handler handler) {
        }

        public void updateAll(Handler handler, Map<String, Object> newProperties) {
        }

        public void updateAll(Handler handler) {
        }
    }
}
