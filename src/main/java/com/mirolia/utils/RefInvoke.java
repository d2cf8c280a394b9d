/*
 * Calls a public method of a class named by string; lookup and call errors reach the caller.
 */
package com.mirolia.utils;

public class RefInvoke {
    /**
     * 反射调用className的方法，receiver为null时调用静态方法
     */
    public static Object invokeMethod(String className, String methodName, Object receiver, Class[] parameterTypes, Object[] args) throws Exception {
        return Class.forName(className).getMethod(methodName, parameterTypes).invoke(receiver, args);
    }
}
