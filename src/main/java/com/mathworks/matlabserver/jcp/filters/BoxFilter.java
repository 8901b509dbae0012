/*
 * Hides components whose name contains Dock; FilterFactory assigns it to components in a Box that
 * earlier rules don't claim, and updates run through HeirarchicalFilter.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.Map;

public class BoxFilter extends HeirarchicalFilter {

    private static BoxFilter instance = new BoxFilter();

    /**
     * The match is a case-sensitive substring test, so MainDockPanel is filtered; a missing name
     * key gives false.
     */
    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // filter docks...
        return newProperties.containsKey("name") && ((String) newProperties.get("name")).contains("Dock");
    }

    public static BoxFilter getInstance() {
        return instance;
    }
}
