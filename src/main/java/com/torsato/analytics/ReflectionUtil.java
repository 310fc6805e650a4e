/*
 * Static helpers that read or write fields and call methods by name through Java reflection,
 * making non-public members accessible first. All of them except invokeStaticMethodOrThrow catch
 * every exception, print it and return null or do nothing, so a null result means either failure
 * or a null or void return. They differ in how they look up methods: getMethod finds public
 * methods, including inherited ones, while getDeclaredMethod finds only those declared on the
 * object's own runtime class. Parameter types are either given by the caller or taken from the
 * runtime classes of the arguments.
 */
package com.torsato.analytics;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Object getFieldValue(Object obj, String fieldName) {
        if ((null == obj) || (TextUtils.isEmpty(fieldName))) {
            return null;
        }

        Class<?> cls = obj.getClass();
        // Walks from the runtime class up the superclass chain, stopping before Object, and
        // returns the value of the first declared field with that name; no match gives null.
        for (; cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception e) {
                // not found or not readable here, try the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String methodName,
                                      Object[] args) {
        if ((null == obj) || (TextUtils.isEmpty(methodName))) {
            return null;
        }

        Object res = null;
        Class<?> cls = obj.getClass();
        try {
            // Parameter types are the exact runtime classes of the arguments, so a method declared
            // with a supertype or primitive parameter, such as foo(Object) or foo(int) for an
            // Integer argument, is not found. A null element throws inside the try and the call
            // returns null, while a null args array looks up a method with no parameters.
            Class<?>[] argsClass = null;
            if (args != null) {
                argsClass = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    argsClass[i] = args[i].getClass();
                }
            }
            // getMethod sees only public methods, but it includes inherited ones.
            Method method = cls.getMethod(methodName, argsClass);
            method.setAccessible(true);
            res = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Object invokeDeclaredMethod(Object obj, String methodName,
                                              Object[] args, Class<?>[] paramClasses) {
        if ((null == obj) || (TextUtils.isEmpty(methodName))) {
            return null;
        }

        Object res = null;
        Class<?> cls = obj.getClass();
        try {
            // Only methods declared directly on the runtime class are found, not inherited ones;
            // the caller's paramClasses let interface or supertype parameters match.
            Method method = cls.getDeclaredMethod(methodName, paramClasses);
            method.setAccessible(true);
            res = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Object invokeStaticMethod(String className, String methodName,
                                            Object[] args, Class<?>... paramClasses) {
        if ((null == className) || (TextUtils.isEmpty(methodName))) {
            return null;
        }

        Object res = null;
        try {
            // The class is loaded by name, so a missing class is printed and yields null.
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, paramClasses);
            method.setAccessible(true);
            // The receiver is null because the method is static.
            res = method.invoke(null, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void setFieldValue(Object obj, String fieldName,
                                     Object fieldValue) {
        if ((null == obj) || (TextUtils.isEmpty(fieldName))) {
            return;
        }

        Class<?> cls = obj.getClass();
        // Sets the first field with that name, searching from the runtime class upward, then
        // stops; if none matches, nothing happens and nothing is reported.
        for (; cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, fieldValue);
                return;
            } catch (Exception e) {
                // not found or not writable here, try the superclass
            }
        }
    }

    public static Object invokeDeclaredMethodUnchecked(Object obj, String methodName,
                                                       Object[] args) {
        if ((null == obj) || (TextUtils.isEmpty(methodName))) {
            return null;
        }

        Object res = null;
        Class<?> cls = obj.getClass();
        try {
            Class<?>[] argsClass = null;
            if (args != null) {
                argsClass = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    argsClass[i] = args[i].getClass();
                }
            }
            // Combines the argument-class lookup of invokeMethod with the declared-only search of
            // invokeDeclaredMethod.
            Method method = cls.getDeclaredMethod(methodName, argsClass);
            method.setAccessible(true);
            res = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Object invokeStaticMethodOrThrow(String className, String methodName,
                                                   Object[] args, Class<?>... paramClasses)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Nothing is caught here: lookup errors propagate, and an exception thrown by the target
        // arrives wrapped in InvocationTargetException, so a caller can stop a sequence of calls
        // at the first failure.
        Class<?> cls = Class.forName(className);
        Method method = cls.getMethod(methodName, paramClasses);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

}
