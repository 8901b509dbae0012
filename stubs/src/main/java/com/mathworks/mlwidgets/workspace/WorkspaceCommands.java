// Stand-in for the host desktop's workspace browser commands.
package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

public class WorkspaceCommands {

    /**
     * Reads the short display values of the named variables on the host thread. The plain host keeps
     * no variables, so the observer gets no values (null), with status 0.
     */
    public static void getVariableShortObjects(String[] names, final CompletionObserver observer) {
        Matlab.whenMatlabIdle(new Runnable() {
            @Override
            public void run() {
                observer.completed(0, null);
            }
        });
    }
}
