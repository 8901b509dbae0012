/*
 * Hides a separator when the nearest visible sibling on either side is missing or is itself a
 * separator. It scans the siblings' current filtered flags outward from its own index, first
 * backward and then forward.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.List;
import java.util.Map;

public class SeparatorFilter extends HeirarchicalFilter {

    private static SeparatorFilter instance = new SeparatorFilter();

    private SeparatorFilter() {
    }

    public static SeparatorFilter getInstance() {
        return instance;
    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        boolean foundUnfiltered = false;
        // Requires a parent handler whose child list contains this handler.
        List<Handler> siblingHandlers = handler.getParentHandler().getChildrenHandlers();

        int handlerIndex = siblingHandlers.indexOf(handler);

        // check if there is an unfiltered handler before me
        for (int i = handlerIndex - 1; i >= 0; i--) {

            Handler sibling = siblingHandlers.get(i);

            // Filtered siblings are skipped and the scan stops at the first visible one. For
            // [Open, Sep, hidden Save, Sep2] with Sep visible, Sep2's backward scan skips Save,
            // stops at Sep, and Sep2 is hidden.
            if (!sibling.isFiltered()) {
                if (!sibling.getType().equals("Separator")) {
                    foundUnfiltered = true;
                }
                break;
            }
        }

        // if nothing is found before, then no point looking after
        if (!foundUnfiltered) {
            // With nothing visible before, the forward scan can't change the result.
            return true;
        } else {
            foundUnfiltered = false;
        }

        // check if there is an unfiltered handler after me
        for (int i = handlerIndex + 1; i < siblingHandlers.size(); i++) {

            Handler sibling = siblingHandlers.get(i);

            if (!sibling.isFiltered()) {
                if (!sibling.getType().equals("Separator")) {
                    foundUnfiltered = true;
                }
                break;
            }
        }

        return !foundUnfiltered;
    }

    private boolean isSiblingFiltered(Handler sibling) {
        return !sibling.getPeerNode().hasProperty("filtered") || !((boolean) sibling.getPeerNode().getProperty("filtered"));
    }

}
