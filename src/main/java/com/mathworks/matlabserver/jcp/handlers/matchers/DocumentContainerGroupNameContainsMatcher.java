/*
 * Matches document containers by class name, then checks whether the container's frame group name
 * contains a given substring.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.widgets.desk.DTMultipleClientFrame;

public class DocumentContainerGroupNameContainsMatcher extends ComponentClassStringMatcher {

    private String name;

    public DocumentContainerGroupNameContainsMatcher(String name, Class<? extends Handler> handlerClass) {
        super("com.mathworks.widgets.desk.DTDocumentContainer", handlerClass);
        this.name = name;
    }

    public boolean matches(Object component) {
        boolean result = false;

        // The reflective lookup runs only after the class-name check passes. It reads the private
        // "fFrame" field.
        if(super.matches(component)) {
            try {
            	DTMultipleClientFrame frame = (DTMultipleClientFrame) ReflectionUtils.getFieldValue(component, "fFrame");
            	// Any exception, such as a null frame or group, leaves result false. For example,
            	// a name of "Var" matches a group named "Variables".
            	result = frame.getGroup().getName().contains(this.name);
            } catch (Exception e) {
                // Frame or group not reachable: treat as no match
            }
        }

        return result;
    }
}
