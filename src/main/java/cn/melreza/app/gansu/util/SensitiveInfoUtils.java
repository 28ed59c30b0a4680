/*
 * Masks IDs, names and phone numbers for display by keeping a few characters and filling the
 * middle with stars from the stars helper. Values that are too short, empty or null are returned
 * unchanged.
 */
package cn.melreza.app.gansu.util;

import android.text.TextUtils;

/**
 * 敏感信息脱敏显示
 */
public class SensitiveInfoUtils {

    /**
     * 证件号：保留前 4 位和后 4 位，如 6201**********1234
     */
    public static String idEncrypt(String id) {
        // For an 18-character ID this keeps 4 characters at each end and puts 10 stars between
        // them. Strings of 8 or fewer characters, such as "12345678", come back unmasked.
        if (TextUtils.isEmpty(id) || id.length() <= 8) {
            return id;
        }
        return id.substring(0, 4) + stars(id.length() - 8) + id.substring(id.length() - 4);
    }

    /**
     * 姓名：只显示最后一个字，如 **三
     */
    public static String username(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        // A two-character name gives one star plus the last character. Single-character names are
        // returned as-is.
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    /**
     * 手机号：保留前 3 位和后 4 位，如 138****1234
     */
    public static String mobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() <= 7) {
            return mobile;
        }
        // An 11-digit number keeps 3 digits, then 4 stars, then the last 4 digits. Numbers of 7 or
        // fewer digits are not masked.
        return mobile.substring(0, 3) + stars(mobile.length() - 7) + mobile.substring(mobile.length() - 4);
    }

    /**
     * A count of 0 returns an empty string. The callers' length guards keep the count positive.
     */
    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
