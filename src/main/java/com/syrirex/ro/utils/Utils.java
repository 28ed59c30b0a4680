package com.syrirex.ro.utils;

import android.app.Application;

/**
 * Holds the host Application for the SDK's static helpers; set by ApplicationManager.init.
 */
public class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    /**
     * Before init (e.g. TakePhotoUtils' static field) the running Application is taken from
     * ActivityThread.
     */
    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApp;
    }
}
