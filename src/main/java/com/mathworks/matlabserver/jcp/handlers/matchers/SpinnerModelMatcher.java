package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JSpinner;

/**
 * This class is a matcher for instances of JSpinner whose model class is assignable from the given class, the result
 * of this matcher is the ability to use a custom handler for them
 */
public class SpinnerModelMatcher extends ComponentClassMatcher {
    private Class modelClass;

    public SpinnerModelMatcher(Class modelClass, Class<? extends Handler> handlerClass) {
        super(modelClass, handlerClass);
        this.modelClass = modelClass;
    }

    @Override
    public boolean matches(Object component) {
        if (component instanceof JSpinner) {
            JSpinner spinnerModel = (JSpinner) component;

            // True when the model's class equals modelClass or is a superclass of it; the
            // inherited component-class check is not used.
            if (spinnerModel.getModel().getClass().isAssignableFrom(modelClass)) {
                return true;
            }
        }
        return false;
    }
}
