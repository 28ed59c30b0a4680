/*
 * Gathers device facts: a stable device identifier, a display name, whether the build is
 * debuggable, and heuristic checks for an emulator and for a su binary. The identifier falls back
 * to a UUID kept in SharedPreferences, so it stays the same across launches. The emulator and root
 * checks read only build properties, file existence and the network operator name, and each
 * returns on its first match.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * 设备信息与运行环境检测（模拟器、Root）
 */
public class DeviceUtils {

    private static final String PREFS = "device_utils";
    private static final String KEY_DEVICE_ID = "device_id";

    /** 模拟器特有的文件（QEMU 管道、属性工具等） */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/bin/nox-prop",
    };

    /** Android 上 su 的常见位置：系统 PATH 中的目录及各类 Root 工具的安装目录 */
    private static final String[] SU_DIRS = {
            "/system/bin/", "/system/xbin/", "/system/sbin/", "/system_ext/bin/", "/product/bin/",
            "/vendor/bin/", "/vendor/xbin/", "/odm/bin/", "/sbin/", "/su/bin/", "/debug_ramdisk/",
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/system/bin/failsafe/",
    };

    /**
     * 设备标识（设备授权 devToken）：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty on some devices, and only then is the stored UUID used.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // Dashes are stripped, leaving 32 hex characters, and the value is saved so later
            // calls return the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * 设备名：厂商 + 型号
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 是否采用模拟器检测：正式包（不可调试）才检测，调试包允许在模拟器上运行。
     */
    public static boolean isAdopt(Context context) {
        // The masked value is zero when FLAG_DEBUGGABLE is clear, so release builds return true
        // and debug builds return false.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * 是否运行在模拟器上：编译属性（generic/goldfish/ranchu/sdk 等）、QEMU 文件、模拟器的运营商名。
     */
    public static boolean isSimulator3(Context context) {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String hardware = Build.HARDWARE;
        String product = Build.PRODUCT;
        // Each clause matches a build value typical of the stock emulator or of common third-party
        // emulators; one match is enough.
        if (fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone")
                || fingerprint.contains("vbox86")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for") || model.startsWith("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "goldfish".equals(hardware) || "ranchu".equals(hardware) || hardware.contains("vbox86")
                || "sdk".equals(product) || "google_sdk".equals(product) || product.startsWith("sdk_")
                || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")) {
            return true;
        }
        // The file probes run only when no build property matched.
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // 模拟器的调制解调器报告的运营商名为 "Android"
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not an emulator, and the name comparison ignores
        // case.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /**
     * 是否 Root：在 Android 的 su 常见目录中查找 su 可执行文件
     */
    public static boolean checkRootWhichSU() {
        for (String dir : SU_DIRS) {
            // A file named su existing is enough to count as rooted, and the first directory that
            // holds one ends the search.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
