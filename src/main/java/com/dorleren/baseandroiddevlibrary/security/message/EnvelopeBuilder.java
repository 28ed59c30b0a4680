/*
 * Builds the OTP envelope. A fresh ephemeral key is SM2-encrypted under the platform public key.
 * The business JSON is SM4-CBC encrypted with a key derived from keyId and that ephemeral key, and
 * an HMAC-SM3 over the ciphertext bytes is added. buildEnvelopeBody stores the ephemeral key in
 * the caller's EnvelopeContext, and envelopeKeyArr derives the key again from it so the response
 * can be decrypted.
 */
package com.dorleren.baseandroiddevlibrary.security.message;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.security.crypto.CodecUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.KeyDeriveUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm2Util;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm3Util;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm4Util;

import java.util.Locale;

/**
 * 未登录 OTP 信封(先加密后 MAC)。
 *
 * <p>流程:生成临时密钥;SM2 加密临时密钥;SM4-CBC 加密业务明文;
 * 由临时密钥与盐值经 SM3 得 MAC 密钥;对密文做 HMAC-SM3。
 */
public final class EnvelopeBuilder {

    /** MAC 密钥派生所用盐值 */
    public static final String OTP_MAC_KDF_SALT = "pss-mac-kdf-v1";

    private EnvelopeBuilder() {}

    /** OTP 信封加密密钥:由 keyId 与临时密钥派生(也用于解密响应) */
    public static byte[] envelopeKeyArr(EnvelopeKey ek, String ephemeralKey) {
        return KeyDeriveUtil.derive(ek.keyId, ephemeralKey);
    }

    public static JSONObject buildEnvelopeBody(String bizJson, EnvelopeKey ek, EnvelopeContext ep) {
        String ephemeralKey = CodecUtil.randomHex(16);   // 随机临时密钥
        ep.k = ephemeralKey;                              // 留给响应解密使用

        // SM2 加密临时密钥(utf8)
        String encKey = Sm2Util.encryptToBase64(CodecUtil.utf8(ephemeralKey), ek.publicKeyHex);
        // 业务密文
        String encData = Sm4Util.cbcEncryptToHex(envelopeKeyArr(ek, ephemeralKey),
                CodecUtil.utf8(bizJson));

        // MAC密钥 = sm3(utf8(ephemeralKey + salt))原始字节
        byte[] macKey = Sm3Util.sm3(CodecUtil.utf8(ephemeralKey + OTP_MAC_KDF_SALT));
        // macData = HMACSM3(macKey, 密文原始字节)
        String macData = Sm3Util.hmacSm3Hex(macKey, CodecUtil.fromHex(encData.toLowerCase(Locale.US)));

        JSONObject packet = new JSONObject();
        packet.put("encKey", encKey);
        packet.put("encData", encData);
        packet.put("macData", macData);
        // The envelope's appId is the platform keyId, not a session appId.
        packet.put("appId", ek.keyId);
        packet.put("signType", "NONE");
        // ts is in whole seconds: 12345 ms gives 12.
        packet.put("ts", System.currentTimeMillis() / 1000);
        return packet;
    }
}
