// Stand-in for the host desktop's workspace change callback.
package com.mathworks.mlwidgets.workspace;

public interface WorkspaceObserver {

    void workspaceUpdate(WorkspaceChange change, WhosInformation whos);
}
