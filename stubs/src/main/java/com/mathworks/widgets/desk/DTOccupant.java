// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): a thing that sits
// in the desktop, docked or in a window of its own.
package com.mathworks.widgets.desk;

public class DTOccupant {

    private boolean dockable = true;

    // Read by jcp through reflection.
    private boolean isDockable() {
        return dockable;
    }
}
