/*
 * Hides toolbar children by matching exact strings from a fixed set against three sources: a
 * Panel's swingType, a Button or ToggleButton's name or tooltip, and the live component's
 * accessible description. FilterFactory sends every non-separator child of a ToolBar handler here.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.HashSet;
import java.util.Map;

public class ToolbarFilter extends HeirarchicalFilter {

    private static ToolbarFilter instance = new ToolbarFilter();
    /**
     * One set mixes visible labels, tooltips, internal names and swingType values, so any entry
     * can match any of the checked sources.
     */
    private HashSet<String> blackListedToolbarLabels = new HashSet<>();

    private ToolbarFilter() {

        blackListedToolbarLabels.add("Print");
        blackListedToolbarLabels.add("Print Figure");
        blackListedToolbarLabels.add("Big Picker Button");
        blackListedToolbarLabels.add("Dropdown Picker Button");
        blackListedToolbarLabels.add("Link Plot");

        blackListedToolbarLabels.add("MoreButton");
        // Tile, Left/Right Tile, Top/Bottom Tile, Float, Maximize tips 

        blackListedToolbarLabels.add("Tile");
        blackListedToolbarLabels.add("Left/Right Tile");
        blackListedToolbarLabels.add("Top/Bottom Tile");
        blackListedToolbarLabels.add("Float");
        blackListedToolbarLabels.add("Maximize");
        blackListedToolbarLabels.add("PickerButton");
        blackListedToolbarLabels.add("Help");

        blackListedToolbarLabels.add("Print current response");
        blackListedToolbarLabels.add("Print preview");

        blackListedToolbarLabels.add("whatsthis");
        blackListedToolbarLabels.add("printresp");
        blackListedToolbarLabels.add("printprev");

        blackListedToolbarLabels.add("uimgr.uitoggletool_PlayAudio");
        blackListedToolbarLabels.add("spPrint");
        blackListedToolbarLabels.add("Print Preview...");
        blackListedToolbarLabels.add("uimgr.uipushtool_Layout");
    }

    public static ToolbarFilter getInstance() {
        return instance;
    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // By the grouping, name and tooltip apply only to Button and ToggleButton, but the
        // accessible-description test is ORed at the outer level for any handler type. It reads
        // the component, not newProperties, so a toolbar Label described as Help is filtered
        // whatever map is passed.
        return (handler.getType().equals("Panel") && newProperties.containsKey("swingType") && blackListedToolbarLabels.contains((String) newProperties.get("swingType")))
                || ((handler.getType().equals("Button") || handler.getType().equals("ToggleButton"))
                && (newProperties.containsKey("name") && blackListedToolbarLabels.contains((String) newProperties.get("name"))
                || (newProperties.containsKey("tooltip") && blackListedToolbarLabels.contains((String) newProperties.get("tooltip"))))
                || (handler.getComponent() != null
                && handler.getComponent().getAccessibleContext() != null
                && handler.getComponent().getAccessibleContext().getAccessibleDescription() != null
                && blackListedToolbarLabels.contains(handler.getComponent().getAccessibleContext().getAccessibleDescription())));
    }
}
