package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.workspace.WorkspaceResponseMessageDO;

/**
 * Reads the variables of the MATLAB workspace.
 */
public interface Workspace {

    WorkspaceResponseMessageDO workspaceQuery();
}
