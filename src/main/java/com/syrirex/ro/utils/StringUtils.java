/*
 * Two static helpers: a null-or-empty string check, and a string-resource lookup through the
 * application returned by Utils.getApp.
 */
package com.syrirex.ro.utils;

public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 从应用资源取字符串
     */
    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
