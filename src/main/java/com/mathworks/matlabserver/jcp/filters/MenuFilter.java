/*
 * Decides which menu elements are hidden, by exact, case-sensitive matching of name or text
 * against a fixed label set. Top-level menus without text are hidden under a separate rule. The
 * inherited all-children-hidden container rule still applies, except to the menu bar itself.
 */
package com.mathworks.matlabserver.jcp.filters;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.util.HashSet;
import java.util.Map;

public class MenuFilter extends HeirarchicalFilter {

    private static MenuFilter instance = new MenuFilter();
    /**
     * The set holds plain and ellipsis forms such as Print Setup and Print Setup..., because
     * labels are compared exactly, with no trimming as in ButtonFilter.
     */
    private HashSet<String> blackListedMenuLabels = new HashSet<>();

    /**
     * Only this constructor adds entries, so the set stays fixed for the singleton's lifetime.
     */
    private MenuFilter() {

        blackListedMenuLabels.add("blank");
        blackListedMenuLabels.add("Script");
        blackListedMenuLabels.add("Model");
        blackListedMenuLabels.add("Variable");
        blackListedMenuLabels.add("GUI");
        blackListedMenuLabels.add("Function");
        blackListedMenuLabels.add("Class");
        blackListedMenuLabels.add("Enumeration");
        blackListedMenuLabels.add("System Object");
        blackListedMenuLabels.add("Deployment Project...");
        blackListedMenuLabels.add("Code Generation Project...");
        blackListedMenuLabels.add("Simulink Project...");
        blackListedMenuLabels.add("Export to Simulink Model");
        blackListedMenuLabels.add("Exit MATLAB");
        blackListedMenuLabels.add("Generate Code...");
        blackListedMenuLabels.add("Generate Code");
        blackListedMenuLabels.add("figMenuFilePreferences");

        // print
        blackListedMenuLabels.add("Print Preview");
        blackListedMenuLabels.add("Print Preview...");
        blackListedMenuLabels.add("Print Selection...");
        blackListedMenuLabels.add("Print Setup");
        blackListedMenuLabels.add("Print Setup...");
        blackListedMenuLabels.add("Page Setup...");
        blackListedMenuLabels.add("Print...");
        blackListedMenuLabels.add("Print ...");
        blackListedMenuLabels.add("Print");

        blackListedMenuLabels.add("Import Data...");
        blackListedMenuLabels.add("Paste to Workspace...");
        blackListedMenuLabels.add("Paste Data to Command Line");
        blackListedMenuLabels.add("Copy Options...");
        blackListedMenuLabels.add("Find Files...");
        blackListedMenuLabels.add("Clear Command Window");
        blackListedMenuLabels.add("Clear Command History");
        blackListedMenuLabels.add("Clear Workspace");
        blackListedMenuLabels.add("Show Code");

        blackListedMenuLabels.add("Light");
        blackListedMenuLabels.add("Brush");
        blackListedMenuLabels.add("Link");
        blackListedMenuLabels.add("Brushing");
        blackListedMenuLabels.add("Window Inside Figure");
        blackListedMenuLabels.add("Display Cursor in Window");
        blackListedMenuLabels.add("Display Style");

        // other
        blackListedMenuLabels.add("Desktop");
        blackListedMenuLabels.add("Debug");
        blackListedMenuLabels.add("Window");
        blackListedMenuLabels.add(Character.toString((char) 187));
        blackListedMenuLabels.add("Help");
        blackListedMenuLabels.add("Printing and Exporting");
        blackListedMenuLabels.add("Get Product Trials");
        blackListedMenuLabels.add("Check for Updates");
        blackListedMenuLabels.add("Patents");
        blackListedMenuLabels.add("Terms of Use");
        blackListedMenuLabels.add("Check Activation Status");
        blackListedMenuLabels.add("About MATLAB");
        blackListedMenuLabels.add("Edit Text Update Function...");
        blackListedMenuLabels.add("Select Text Update Function...");
        blackListedMenuLabels.add("Rename");
        blackListedMenuLabels.add("Plot Catalog...");
        blackListedMenuLabels.add("Open Selection");
        blackListedMenuLabels.add("Targets");
        blackListedMenuLabels.add("Generate MATLAB Code");
        blackListedMenuLabels.add("Configuration Properties ...");

        blackListedMenuLabels.add("Play Selected Signal");
        blackListedMenuLabels.add("Draw Simulink Diagram...");
        blackListedMenuLabels.add("Define Custom Distributions...");

        blackListedMenuLabels.add("Rename Variable");
        
        blackListedMenuLabels.add("Generate MATLAB Code");
}

    public static MenuFilter getInstance() {
        return instance;
    }

    @Override
    protected boolean isSelfFiltered(Handler handler, Map<String, Object> newProperties) {

        // A listed name wins even when text is present; a name that isn't listed falls through to
        // the text check.
        String name = (String) newProperties.get("name");

        if (name != null && blackListedMenuLabels.contains(name)) {
            return true;
        }

        String text = (String) newProperties.get("text");

        // When text exists, its lookup decides the result, so a labelled top-level menu is
        // self-filtered only if its text is listed; text Help under a MenuBar returns true.
        if (text != null) {
            return blackListedMenuLabels.contains(text);
        }

        // Reached only for elements without text; the parent handler must be non-null here, and a
        // Menu directly under a MenuBar is hidden.
        String type = handler.getType();
        String parentType = handler.getParentHandler().getType();

        // filter top-level menu in menubar
        return type.equals("Menu") && parentType.equals("MenuBar");
    }

    /**
     * Without this exemption, a menu bar whose menus were all hidden would hide itself and pass
     * the change on to its own parent.
     */
    @Override
    protected boolean isContainerFiltered(Handler handler) {
        // the menubar itself is never filtered as a container
        return super.isContainerFiltered(handler) && !handler.getType().equals("MenuBar");
    }
}
