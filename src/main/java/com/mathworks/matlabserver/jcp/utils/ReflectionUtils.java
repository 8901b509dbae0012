package com.mathworks.matlabserver.jcp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods that a class does not expose, looked up on the object's class and
 * its superclasses. Any failure (no such member, an exception thrown inside) gives null, or for
 * setFieldValue leaves the field unchanged.
 */
public class ReflectionUtils {

    public static Object getFieldValue(Object object, String fieldName) {
        try {
            return findField(object.getClass(), fieldName).get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFieldValue(Object object, String fieldName, Object value) {
        try {
            findField(object.getClass(), fieldName).set(object, value);
        } catch (Exception ignore) {
        }
    }

    public static Object callMethod(Object object, String methodName) {
        return callMethod(object, object.getClass(), methodName, new Object[0], new Class[0]);
    }

    public static Object callMethod(Object object, String methodName, Object argument, Class argumentClass) {
        return callMethod(object, object.getClass(), methodName, new Object[]{argument}, new Class[]{argumentClass});
    }

    /**
     * The method is looked up from the given class upwards, so a subclass's override is found
     * before the one it overrides.
     */
    public static Object callMethod(Object object, Class clazz, String methodName, Object[] arguments, Class[] argumentClasses) {
        try {
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(methodName, argumentClasses);
                    method.setAccessible(true);
                    return method.invoke(object, arguments);
                } catch (NoSuchMethodException ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private static Field findField(Class clazz, String fieldName) throws NoSuchFieldException {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
