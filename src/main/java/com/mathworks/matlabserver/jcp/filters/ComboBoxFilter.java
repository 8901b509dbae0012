/*
 * Hides combo boxes whose name is in a one-entry set held by the singleton; unlike ButtonFilter,
 * the comparison is exact and case-sensitive.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.HashSet;
import java.util.Map;

public class ComboBoxFilter extends HeirarchicalFilter {

    private static ComboBoxFilter instance = new ComboBoxFilter();
    private HashSet<String> blackListedComboBox = new HashSet<>();

    private ComboBoxFilter() {

        blackListedComboBox.add("ArrangementComboBox");
    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // A box without a name key is never self-filtered, but the inherited container rule can
        // still hide it.
        return newProperties.containsKey("name") && blackListedComboBox.contains((String) newProperties.get("name"));
    }

    public static ComboBoxFilter getInstance() {
        return instance;
    }
}
