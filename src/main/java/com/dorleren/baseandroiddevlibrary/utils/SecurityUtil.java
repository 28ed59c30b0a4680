/*
 * Hashes a string with SHA-256 and returns the digest as lowercase hex text.
 */
package com.dorleren.baseandroiddevlibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    /**
     * SHA-256(UTF-8)，小写十六进制（64 位），用于密码提交和本地保存
     */
    public static String sha256Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff widens the signed byte to the range 0–255 so %02x prints exactly two
                // digits; for example, byte -1 becomes 255 and prints ff, and 0x0a prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
