// Stand-in for the host desktop's registry of workspace change observers.
package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.Matlab;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plain host's workspace never changes, so an observer hears only the first update that
 * addWorkspaceChangeObserver sends it.
 */
public class MatlabWorkspaceListener {

    private static final List<WorkspaceObserver> observers = new CopyOnWriteArrayList<WorkspaceObserver>();

    public static void addWorkspaceChangeObserver(final WorkspaceObserver observer) {
        addWorkspaceChangeObserverNoUpdate(observer);
        Matlab.whenMatlabIdle(new Runnable() {
            @Override
            public void run() {
                observer.workspaceUpdate(new WorkspaceChange(), WhosInformation.getInstance());
            }
        });
    }

    public static void addWorkspaceChangeObserverNoUpdate(WorkspaceObserver observer) {
        observers.add(observer);
    }

    public static void removeWorkspaceChangeObserver(WorkspaceObserver observer) {
        observers.remove(observer);
    }
}
