// Stand-in for the host desktop's workspace browser (com.mathworks.mlwidgets.workspace): the
// observers told of workspace changes.
package com.mathworks.mlwidgets.workspace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MatlabWorkspaceListener {

    private static final List<WorkspaceObserver> observers = new CopyOnWriteArrayList<WorkspaceObserver>();

    private MatlabWorkspaceListener() {
    }

    /** Adds the observer and tells it of the workspace as it is now. */
    public static void addWorkspaceChangeObserver(WorkspaceObserver o) {
        observers.add(o);
        o.workspaceUpdate(new WorkspaceChange(), new WhosInformation());
    }

    public static void addWorkspaceChangeObserverNoUpdate(WorkspaceObserver o) {
        observers.add(o);
    }

    public static void removeWorkspaceChangeObserver(WorkspaceObserver o) {
        observers.remove(o);
    }
}
