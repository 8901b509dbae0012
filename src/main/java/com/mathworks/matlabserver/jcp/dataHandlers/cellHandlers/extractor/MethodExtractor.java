package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

import java.lang.reflect.Method;

/**
 * Invokes a public no-argument method on the object and returns its result.
 * Returns null if the method cannot be found or invoked, or the type of the result does not match outClass.
 */
public class MethodExtractor<C> extends AbstractExtractor<Object, C> {
    private final String methodName;

    public MethodExtractor(String methodName, Class<C> outClass) {
        super(Object.class, outClass);
        this.methodName = methodName;
    }

    @Override
    public C getComponent(Object renderer) {
        try {
            // getMethod finds only public methods, inherited ones included, and only the
            // no-argument overload. Any failure gives null, including a null result or an
            // exception thrown by the method itself.
            Method method = renderer.getClass().getMethod(methodName);
            method.setAccessible(true);

            Object comp = method.invoke(renderer);
            if (!getOutClass().isAssignableFrom(comp.getClass())) {
                return null;
            }
            return (C) comp;
        } catch (Exception e) {
            return null;
        }
    }
}
