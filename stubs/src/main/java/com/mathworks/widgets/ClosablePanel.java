// Stand-in for the host desktop's widgets (com.mathworks.widgets): a titled panel whose content
// can be folded away.
package com.mathworks.widgets;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ClosablePanel extends JPanel {

    private final Component component;
    private final String title;
    private boolean open = true;

    public ClosablePanel(String title, Component component) {
        super(new BorderLayout());
        this.title = title;
        this.component = component;
        add(component, BorderLayout.CENTER);
    }

    public Component getComponent() {
        return component;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        component.setVisible(open);
        revalidate();
    }
}
