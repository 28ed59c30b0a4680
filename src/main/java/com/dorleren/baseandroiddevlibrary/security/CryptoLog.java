/*
 * Logging stubs for encryption code: isDebug always returns false and e discards its message.
 */
package com.dorleren.baseandroiddevlibrary.security;

public final class CryptoLog {
    private CryptoLog() {
    }

    private static final String TAG = "hnyb";

    public static boolean isDebug() {
        return false;
    }

    public static void e(String message) {
    }
}
