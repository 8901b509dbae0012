/*
 * Hides buttons whose text or name matches a fixed label set, ignoring case, surrounding
 * whitespace and a trailing ellipsis. The private constructor fills the set once for the
 * singleton, and isSelfFiltered passes each present property through filterOperation.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.HashSet;
import java.util.Map;

public class ButtonFilter extends HeirarchicalFilter {

    private static ButtonFilter instance = new ButtonFilter();
    private HashSet<String> blackListedButtons = new HashSet<>();

    private ButtonFilter() {

        blackListedButtons.add("2D AxesPullrightButton");
        blackListedButtons.add("3D AxesPullrightButton");
        blackListedButtons.add("Help");
        blackListedButtons.add("Info");
        blackListedButtons.add("More");
        blackListedButtons.add("PIDTUNER_CSHBUTTON");
        blackListedButtons.add("Realize Model");
        blackListedButtons.add("Generate MATLAB Code");

    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // Text is tested first, but name is still tried when the text exists and doesn't match, so
        // either property alone can trigger filtering.
        return (newProperties.containsKey("text") && filterOperation((String) newProperties.get("text")))
                || (newProperties.containsKey("name") && filterOperation((String) newProperties.get("name")));
    }

    protected boolean filterOperation(String button_text) {

        button_text = button_text.trim();

        if (button_text.length() <= 0) {
            return false;
        }

        // Example: "  Help ... " trims to "Help ...", loses the ellipsis to give "Help ", and
        // trims again to "Help", which matches.
        if (button_text.endsWith("...")) {
            button_text = button_text.substring(0, button_text.length() - "...".length()).trim();
        }

        // A linear scan replaces contains because HashSet lookup is case-sensitive; this way HELP
        // still matches Help.
        for (String s : blackListedButtons) {
            if (s.equalsIgnoreCase(button_text)) {
                return true;
            }
        }
        return false;
    }

    public static ButtonFilter getInstance() {
        return instance;
    }
}
