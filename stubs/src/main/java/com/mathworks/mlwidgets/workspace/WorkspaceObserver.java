// Stand-in for the host desktop's workspace browser (com.mathworks.mlwidgets.workspace): hears
// workspace changes.
package com.mathworks.mlwidgets.workspace;

public interface WorkspaceObserver {

    void workspaceUpdate(WorkspaceChange change, WhosInformation whos);
}
