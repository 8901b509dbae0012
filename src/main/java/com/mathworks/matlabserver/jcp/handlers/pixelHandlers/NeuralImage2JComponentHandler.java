/*
 * Refreshes pixels for a component that holds an image object in a field named "image". The
 * handler reflectively registers a change watcher on that object, and each change notification
 * calls imageUpdated. Add and remove both reread the field, so each acts on whatever object the
 * field holds at that moment.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.toolbox.nnet.library.variables.nnChangeWatcher;

/****************************************************************************************/
/*                                                                                      */
/* Updates the pixels when the component's watched image reports a change.              */
/*                                                                                      */
/****************************************************************************************/
public class NeuralImage2JComponentHandler extends ComponentPixelHandler {
    /**
     * One watcher instance lives as long as the handler, so removeWatcher receives the same object
     * that addWatcher registered.
     */
    private NeuralImageChangeWatcher watcher = new NeuralImageChangeWatcher();

    @Override
    protected void addRepaintListener() {
        Object image = ReflectionUtils.getFieldValue(component, "image");
        ReflectionUtils.callMethod(image, "addWatcher", watcher, nnChangeWatcher.class);
    }

    @Override
    protected void removeRepaintListener() {
        Object image = ReflectionUtils.getFieldValue(component, "image");
        ReflectionUtils.callMethod(image, "removeWatcher", watcher, nnChangeWatcher.class);
    }

    private class NeuralImageChangeWatcher implements nnChangeWatcher {
        @Override
        public void changed() {
            imageUpdated();
        }
    }
}
