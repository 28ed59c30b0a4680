/*
 * Lazily creates one wrapper over the private spUtils preferences file, reading strings with a
 * default and writing them either synchronously or asynchronously.
 */
package com.syrirex.ro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper of the SDK (file "spUtils").
 */
public class SPUtils {

    private static SPUtils sInstance;
    private final SharedPreferences sp;

    private SPUtils() {
        sp = Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps concurrent first calls from building two wrappers.
     */
    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    /**
     * 未保存时返回空字符串
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * @param isCommit true 同步写入(commit)，false 异步写入(apply)
     */
    public void put(String key, String value, boolean isCommit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (isCommit) {
            // commit blocks until the value is written to disk; apply updates memory at once and
            // writes to disk in the background.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
