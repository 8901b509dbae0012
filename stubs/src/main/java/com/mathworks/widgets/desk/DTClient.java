// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): one tool or
// document of the desktop, wrapping its component.
package com.mathworks.widgets.desk;

import java.awt.Component;

public class DTClient extends DTOccupant {

    private final Component component;
    private final String title;
    private final String shortTitle;
    private boolean selected;

    public DTClient(Component component, String title, String shortTitle) {
        this.component = component;
        this.title = title;
        this.shortTitle = shortTitle;
    }

    public Component getComponent() {
        return component;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Takes the client's component out of the window that holds it. */
    public void close() {
        if (component.getParent() != null) {
            component.getParent().remove(component);
        }
    }
}
