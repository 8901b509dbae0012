package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;

/**
 * The streaming eval service: pushes command window events to a client that streams its evals.
 */
public interface AsyncEval {

    void clearCommandWindow();

    void openFileInEditor(OpenFileResponseMessageDO openFileResponse);
}
