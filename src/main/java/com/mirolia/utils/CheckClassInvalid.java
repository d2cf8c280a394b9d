/*
 * Tells whether a named class loads and has that public method; any failure gives false.
 */
package com.mirolia.utils;

public class CheckClassInvalid {
    /**
     * 类存在且有该public方法时返回true
     */
    public static boolean checkMethod(String className, String methodName, Class[] parameterTypes) {
        try {
            Class.forName(className).getMethod(methodName, parameterTypes);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
