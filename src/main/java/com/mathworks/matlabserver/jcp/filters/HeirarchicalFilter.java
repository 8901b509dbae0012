/*
 * Marks a handler filtered when its own properties match a subclass rule, or when all of its
 * children are filtered. A change ripples outward: siblings are recomputed with updateSingle, then
 * the parent with updateAll, which can climb further until some ancestor's state holds. Subclasses
 * supply only isSelfFiltered.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.Map;

public abstract class HeirarchicalFilter implements ComponentFilter {

    @Override
    public void updateAll(Handler handler, Map<String, Object> newProperties) {

        boolean lastFiltered = false;
        boolean newHandler = false;

        // The previous state comes from the peer node's filtered property; if that is absent the
        // handler counts as new, which forces propagation even if it ends up unfiltered.
        if (handler.getPeerNode() != null && handler.getPeerNode().hasProperty("filtered")) {
            lastFiltered = (boolean) handler.getPeerNode().getProperty("filtered");
        } else {
            newHandler = true;
        }

        // The container test reads the children's current flags, so children must be settled
        // before their container.
        boolean newFiltered = isSelfFiltered(handler, newProperties) || isContainerFiltered(handler);
        handler.setFiltered(newFiltered);

        Handler parentHandler = handler.getParentHandler();

        // if this handler changed filter state 
        if ((newFiltered != lastFiltered || newHandler) && parentHandler != null) {

            // update siblings first, but not ourself
            for (Handler sibling : parentHandler.getChildrenHandlers()) {
                // Siblings are refreshed before the parent because SeparatorFilter reads sibling
                // states and the parent's container test reads every child.
                if (!sibling.equals(handler)) {
                    ComponentFilter filterRule = FilterFactory.getInstance().getFilterRules(sibling);
                    filterRule.updateSingle(sibling);
                }
            }

            // update parent        
            ComponentFilter filterRule = FilterFactory.getInstance().getFilterRules(parentHandler);
            // updateAll lets a change climb; for example, hiding the last visible item of a menu
            // hides the menu, which then re-checks its own parent.
            filterRule.updateAll(parentHandler);
        }
    }

    @Override
    public void updateAll(Handler handler) {

        // The old state comes from isFiltered, and no new-handler case exists here, so propagation
        // happens only on a real change; the peer node must be non-null.
        boolean lastFiltered = handler.isFiltered();
        boolean newFiltered = isSelfFiltered(handler, handler.getPeerNode().getProperties()) || isContainerFiltered(handler);
        handler.setFiltered(newFiltered);

        Handler parentHandler = handler.getParentHandler();

        // if this handler changed filter state 
        if (newFiltered != lastFiltered && parentHandler != null) {

            // update siblings first, but not ourself
            for (Handler sibling : parentHandler.getChildrenHandlers()) {
                if (!sibling.equals(handler)) {
                    ComponentFilter filterRule = FilterFactory.getInstance().getFilterRules(sibling);
                    filterRule.updateSingle(sibling);
                }
            }

            // update parent        
            ComponentFilter filterRule = FilterFactory.getInstance().getFilterRules(parentHandler);
            filterRule.updateAll(parentHandler);
        }
    }

    // recompute the filter state of this handler only, without notifying siblings or parent
    @Override
    public void updateSingle(Handler handler) {

        boolean newFiltered = isSelfFiltered(handler, handler.getPeerNode().getProperties()) || isContainerFiltered(handler);
        handler.setFiltered(newFiltered);
    }

    // define if a label should be filtered
    protected abstract boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties);

    // check that it has children and all of them are filtered
    protected boolean isContainerFiltered(Handler handler) {

        // No children yields false, so leaves are hidden only by their own properties; three
        // children with one unfiltered gives a count of 1 and false.
        int numUnfilteredChildren = 0;
        for (Handler child : handler.getChildrenHandlers()) {
            if (!child.isFiltered()) {
                numUnfilteredChildren++;
            }
        }

        return (numUnfilteredChildren == 0 && handler.getChildrenHandlers().size() > 0);
    }
}
