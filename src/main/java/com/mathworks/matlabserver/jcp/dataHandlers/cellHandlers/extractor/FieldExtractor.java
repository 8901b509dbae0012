package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor;

import java.lang.reflect.Field;

/**
 * Extract a field from a class. Will look up fields in superclasses if necessary
 * Returns null if a field cannot be found in the class or the type of the field does not match outClass.
 */
public class FieldExtractor<R, C> extends AbstractExtractor<R, C> {
    private final String fieldName;

    public FieldExtractor(String fieldName, Class<R> inClass, Class<C> outClass) {
        super(inClass, outClass);
        this.fieldName = fieldName;
    }

    @Override
    public C getComponent(R renderer) {
        return getComponent(renderer, renderer.getClass());
    }

    /**
     * Starts at clazz, then tries each superclass up to Object, which ends the search with null.
     * Any exception moves the search one level up, including a missing field, a failed access, or
     * a null field value failing at getClass.
     */
    public C getComponent(R renderer, Class clazz) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);

            Object comp = field.get(renderer);
            // A type mismatch returns null at once, so a same-named field in a superclass is never
            // tried.
            if (!getOutClass().isAssignableFrom(comp.getClass())) {
                return null;
            }
            return (C) comp;
        } catch (Exception e) {
            if (!clazz.equals(Object.class)) {
                return getComponent(renderer, clazz.getSuperclass());
            }
        }

        return null;
    }
}
