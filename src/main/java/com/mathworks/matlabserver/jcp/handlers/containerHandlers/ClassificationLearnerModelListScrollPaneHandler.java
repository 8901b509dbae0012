/*
 * A scroll pane handler that only changes the reported type to
 * ClassificationLearnerModelListScrollPane.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class ClassificationLearnerModelListScrollPaneHandler extends JScrollPaneHandler
{
    @Override
    public String getType()
    {
        return "ClassificationLearnerModelListScrollPane";
    }
}
