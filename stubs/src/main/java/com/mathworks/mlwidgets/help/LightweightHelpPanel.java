// Stand-in for the host desktop's help browser (com.mathworks.mlwidgets.help): a panel showing one
// help page.
package com.mathworks.mlwidgets.help;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class LightweightHelpPanel extends JPanel {

    private final JEditorPane page = new JEditorPane();

    public LightweightHelpPanel() {
        super(new BorderLayout());
        page.setEditable(false);
        add(page, BorderLayout.CENTER);
    }

    public Component getComponent() {
        return page;
    }

    /** The address of the page shown, or null before the first page. */
    public String getCurrentLocation() {
        return page.getPage() != null ? page.getPage().toString() : null;
    }
}
