/*
 * Reads this app's own PackageInfo from the PackageManager and exposes its version code and
 * version name.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * 本应用的版本信息（清单中的 versionCode / versionName）
 */
public class PackageUtil {

    public static long getAppVersionCode(Context context) {
        // PackageInfoCompat returns the long version code on every API level, so callers need no
        // SDK version check.
        return PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which include versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 查询的是自身包名，不会发生
            throw new IllegalStateException(e);
        }
    }
}
