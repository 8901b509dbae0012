// Stand-in for the host desktop's workspace browser (com.mathworks.mlwidgets.workspace): a change
// of the workspace's variables.
package com.mathworks.mlwidgets.workspace;

public class WorkspaceChange {
}
