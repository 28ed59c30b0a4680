/*
 * Shows a short toast, using the application from Utils.getApp as its context.
 */
package com.syrirex.ro.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
