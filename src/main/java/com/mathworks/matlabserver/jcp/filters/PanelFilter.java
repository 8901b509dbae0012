/*
 * Hides panels whose title exactly equals the one blacklisted label; panels without a title are
 * hidden only by the inherited rule.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.HashSet;
import java.util.Map;

public class PanelFilter extends HeirarchicalFilter {

    private static PanelFilter instance = new PanelFilter();
    private HashSet<String> blackListedLabels = new HashSet<>();

    private PanelFilter() {

        blackListedLabels.add("Display to command window");
    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // Panels in a ToolBar or a Box are routed to other rules by FilterFactory, so they never
        // reach this check.
        return newProperties.containsKey("title") && blackListedLabels.contains((String) newProperties.get("title"));
    }

    public static PanelFilter getInstance() {
        return instance;
    }
}
