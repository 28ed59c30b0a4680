package com.dorleren.baseandroiddevlibrary.security.crypto;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 提供 SM3 摘要和 HMACSM3 计算。
 */
public final class Sm3Util {

    /**
     * 工具类不允许被实例化。
     */
    private Sm3Util() {
    }

    /**
     * 计算输入字节的 SM3 摘要。
     */
    public static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    /**
     * 计算输入字节的 SM3 摘要并返回 hex 字符串。
     */
    public static String sm3Hex(byte[] data) {
        return CodecUtil.toHex(sm3(data));
    }

    /**
     * 使用指定 key 计算输入字节的 HMACSM3 摘要。
     */
    public static byte[] hmacSm3(byte[] key, byte[] data) {
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(key));
        hmac.update(data, 0, data.length);
        byte[] result = new byte[hmac.getMacSize()];
        hmac.doFinal(result, 0);
        return result;
    }

    /**
     * 使用指定 key 计算输入字节的 HMACSM3 摘要并返回 hex 字符串。
     */
    public static String hmacSm3Hex(byte[] key, byte[] data) {
        return CodecUtil.toHex(hmacSm3(key, data));
    }
}
