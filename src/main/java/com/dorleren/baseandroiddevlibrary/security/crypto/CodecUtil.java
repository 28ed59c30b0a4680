/*
 * Converts between strings, bytes, hex and Base64 for the other crypto helpers, and makes random
 * hex from one shared SecureRandom. Hex encoding looks up each 4-bit half of a byte in a table.
 * Hex decoding checks for an even length and a valid digit at every position. Base64 work goes to
 * Bouncy Castle's encoder.
 */
package com.dorleren.baseandroiddevlibrary.security.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;

import org.bouncycastle.util.encoders.Base64;

/**
 * 提供 UTF-8、Hex 与 Base64 编解码能力。
 */
public final class CodecUtil {
    /**
     * Lookup table indexed by a value from 0 to 15 that gives its lowercase hex digit.
     */
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 工具类不允许被实例化。
     */
    private CodecUtil() {
    }

    /**
     * 把字符串按 UTF-8 转换为字节。
     */
    public static byte[] utf8(String value) {
        // A null input gives an empty array instead of an exception.
        if (value == null) {
            return new byte[0];
        }
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 把字节转换为小写 hex 字符串。
     */
    public static String toHex(byte[] value) {
        // Null and empty input both give "". Because fromHex rejects "", an empty array does not
        // round-trip through these two methods.
        if (value == null || value.length == 0) {
            return "";
        }
        char[] hex = new char[value.length * 2];
        for (int i = 0; i < value.length; i++) {
            // The mask turns the signed byte into 0..255. For example, byte -1 becomes 255, its
            // high half 15 maps to 'f' and its low half 15 maps to 'f', giving "ff". Without the
            // mask, >>> on a negative int would index past the table.
            int v = value[i] & 0xff;
            hex[i * 2] = HEX_CHARS[v >>> 4];
            hex[i * 2 + 1] = HEX_CHARS[v & 0x0f];
        }
        return new String(hex);
    }

    /**
     * 把字节转换为大写 hex 字符串。
     */
    public static String upperHex(byte[] value) {
        // Locale.US keeps the uppercasing independent of the device's default locale.
        return toHex(value).toUpperCase(Locale.US);
    }

    /**
     * 把 hex 字符串解码为字节数组。
     */
    public static byte[] fromHex(String value) {
        // Each byte needs exactly two digits, so an odd length cannot be decoded.
        if (value == null || value.length() == 0 || (value.length() & 1) != 0) {
            throw new IllegalArgumentException("非法hex字符串");
        }
        byte[] result = new byte[value.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Character.digit accepts upper or lower case and returns -1 for a non-hex character.
            // For example, "A7" gives 10 and 7, and (10<<4)|7 = 167, which is stored as byte -89.
            int high = Character.digit(value.charAt(i * 2), 16);
            int low = Character.digit(value.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("非法hex字符");
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * 生成指定字节长度的安全随机 hex。
     */
    public static String randomHex(int byteLength) {
        // The result has 2*byteLength characters. A zero length gives "", and a negative length
        // throws when the array is created.
        byte[] value = new byte[byteLength];
        SECURE_RANDOM.nextBytes(value);
        return toHex(value);
    }

    /**
     * 把字节编码为 Base64 字符串。
     */
    public static String encodeBase64(byte[] value) {
        return Base64.toBase64String(value);
    }

    /**
     * 把 Base64 字符串解码为字节数组。
     */
    public static byte[] decodeBase64(String value) {
        // Trimming drops surrounding whitespace such as a trailing newline. A null value throws
        // NullPointerException here.
        return Base64.decode(value.trim());
    }
}
