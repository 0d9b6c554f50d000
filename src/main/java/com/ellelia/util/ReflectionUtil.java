package com.ellelia.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls methods by name. */
public class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * Calls the object's method of that name and argument types (null for none) and returns its
     * result; a failure is logged and gives null.
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] types, Object[] args) {
        try {
            Method m = findMethod(obj.getClass(), methodName, types);
            return m.invoke(obj, args == null ? new Object[0] : args);
        } catch (NoSuchMethodException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e.getTargetException());
        }
        return null;
    }

    /** Calls the static method of the named class; a failure is logged and gives null. */
    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method m = findMethod(Class.forName(className), methodName, types);
            return m.invoke(null, args == null ? new Object[0] : args);
        } catch (ClassNotFoundException e) {
            AppLogger.logException(e);
        } catch (NoSuchMethodException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e.getTargetException());
        }
        return null;
    }

    private static Method findMethod(Class c, String name, Class[] types) throws NoSuchMethodException {
        Class[] t = types == null ? new Class[0] : types;
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                Method m = k.getDeclaredMethod(name, t);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return c.getMethod(name, t);
    }
}
