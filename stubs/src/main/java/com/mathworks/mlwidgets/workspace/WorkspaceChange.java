// Stand-in for the host desktop's notice of a change of the workspace.
package com.mathworks.mlwidgets.workspace;

public class WorkspaceChange {
}
