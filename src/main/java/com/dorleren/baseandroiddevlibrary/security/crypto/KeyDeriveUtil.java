/*
 * Derives a 16-byte SM4 key: it encrypts the UTF-8 secret with SM4 ECB/PKCS7, using the first 16
 * characters of appId as the key. It then keeps the first 16 characters of the ciphertext's
 * uppercase hex as ASCII bytes. Sm4Util rejects keys that are not 16 bytes, so the appId part must
 * encode to exactly 16 UTF-8 bytes.
 */
package com.dorleren.baseandroiddevlibrary.security.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 提供只需要 SM4ECB 的轻量密钥派生。
 */
public final class KeyDeriveUtil {

    /**
     * 工具类不允许被实例化。
     */
    private KeyDeriveUtil() {
    }

    /**
     * 使用 appId 前 16 个字符作为密钥，对 secret 执行 SM4ECB，取结果大写 hex 的前 16 个字符作为密钥字节。
     */
    public static byte[] derive(String appId, String secret) {
        if (appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("密钥派生appId不能为空");
        }
        if (secret == null || secret.length() == 0) {
            throw new IllegalArgumentException("密钥派生secret不能为空");
        }
        // A shorter appId is kept whole. It then fails Sm4Util's 16-byte key check, as does any
        // multi-byte character in the first 16.
        String appIdPart = appId.length() > 16 ? appId.substring(0, 16) : appId;
        String hex = CodecUtil.toHex(Sm4Util.ecbEncrypt(CodecUtil.utf8(appIdPart), CodecUtil.utf8(secret)))
                .toUpperCase(Locale.US);
        // The padded ciphertext is at least one 16-byte block, which is 32 hex characters.
        if (hex.length() < 16) {
            throw new IllegalStateException("密钥派生结果异常");
        }
        // These 16 hex characters come from the first 8 ciphertext bytes. Each resulting byte is
        // an ASCII character from 0-9 or A-F.
        return hex.substring(0, 16).getBytes(StandardCharsets.US_ASCII);
    }
}
