/*
 * Identifies the POS hardware by substring matches on the build model and manufacturer, and treats
 * anything that matches none of them as a phone.
 */
package com.syrirex.ro.utils;

import android.os.Build;

/**
 * 按 Build.MODEL / Build.MANUFACTURER 判断所运行的 POS 设备
 */
public class DeviceUtils {

    public static boolean isM320() {
        return modelIs("M320");
    }

    public static boolean isM321() {
        return modelIs("M321");
    }

    /**
     * 旺POS M323 型号
     */
    public static boolean isM323() {
        return modelIs("M323");
    }

    public static boolean isWangPos() {
        return manufacturerIs("wangpos");
    }

    public static boolean isLANDI() {
        return manufacturerIs("landi");
    }

    public static boolean isShenSi() {
        return manufacturerIs("shensi");
    }

    /**
     * 不是以上任何一种 POS 设备即为手机
     */
    public static boolean isMobile() {
        return !isM320() && !isM321() && !isM323() && !isWangPos() && !isLANDI() && !isShenSi();
    }

    private static boolean modelIs(String model) {
        // Uppercasing before contains makes the match case-insensitive and partial, so a model
        // m320s also counts as M320.
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains(model);
    }

    private static boolean manufacturerIs(String manufacturer) {
        // Lowercased first, so a manufacturer reported as WangPOS still matches.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(manufacturer);
    }
}
