/*
 * Checks whether a string looks like a URL that starts with a scheme.
 */
package com.syrirex.ro.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * scheme://... 形式，如 http://host:port/path 或 file:///android_asset/x.html
     */
    private static final Pattern URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s]*");

    public static boolean isURL(String input) {
        return input != null && URL.matcher(input).matches();
    }
}
