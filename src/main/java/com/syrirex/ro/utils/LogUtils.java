/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package com.syrirex.ro.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "AEYE";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
