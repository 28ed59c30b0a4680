/*
 * Formats millisecond timestamps as date text and trims codes to their first four characters.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * 毫秒时间戳 → yyyy-MM-dd HH:mm:ss
     */
    public static String transferLongToDate(Long millSec) {
        // A new SimpleDateFormat on each call means no formatter is shared between threads; the
        // device's default time zone applies, and a null millSec fails when it is unboxed.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millSec));
    }

    /**
     * 毫秒时间戳 → yyyy-MM
     */
    public static String transferLongToDateYM(Long millSec) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(millSec));
    }

    /**
     * 前 4 位（区划代码取到市级，如 620102 → 6201）；不足 4 位时原样返回
     */
    public static String subFirst4(String str) {
        // Null comes back as null, and a 4-character value such as 6201 is returned unchanged.
        if (str == null || str.length() <= 4) {
            return str;
        }
        return str.substring(0, 4);
    }
}
