/*
 * Turns a parsed response into verified plaintext for both request modes. decryptAndVerify acts
 * only when data is an object marked SM4. It decrypts encData, then checks signData against a sign
 * text built from data, the plaintext and the caller's key string, and throws on any failure. The
 * interceptor passes that plaintext to parseDecryptedSafely and puts the result back in data.
 */
package com.dorleren.baseandroiddevlibrary.security.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.security.CryptoException;
import com.dorleren.baseandroiddevlibrary.security.CryptoLog;
import com.dorleren.baseandroiddevlibrary.security.crypto.CodecUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm2Util;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm4Util;

import java.nio.charset.StandardCharsets;

/**
 * 统一响应解密+验签,会话模式与 OTP 信封模式共用。
 *
 * <p>流程:data.encType 为 SM4 时解密 data.encData;再用 data.signData 做 SM2 验签。
 */
public final class ResponseProcessor {

    private ResponseProcessor() {}

    /**
     * 把解密明文解析为 JSON;空串或 "null" 返回 null,非标准 JSON 按原字符串返回。
     */
    public static Object parseDecryptedSafely(String plain) {
        // Example: " null " gives null, {"a":1} gives a JSON object, and text that JSON.parse
        // rejects comes back trimmed as a string.
        String t = (plain == null) ? "" : plain.trim();
        if (t.isEmpty() || "null".equals(t)) {
            return null;
        }
        try {
            return JSON.parse(t);
        } catch (Exception e) {
            CryptoLog.e( "【响应】解密明文为非标准JSON，按字符串承载 data: len=" + t.length());
            return t;
        }
    }

    /**
     * 解密并验签响应。
     *
     * @param parsed       响应JSON
     * @param respKey      响应解密密钥
     * @param respKey32    参与验签原文的密钥串(会话=动态密钥A,OTP=临时密钥)
     * @param fixedSignKey 验签用的平台公钥
     * @return 解密后的明文;无需解密(data 非对象或 encType 非 SM4)时返回 null
     * @throws CryptoException 密文长度不足、解密失败、缺少签名或验签失败
     */
    public static String decryptAndVerify(JSONObject parsed, byte[] respKey,
                                          String respKey32, String fixedSignKey) throws CryptoException {
        Object dataObj = parsed.get("data");
        if (!(dataObj instanceof JSONObject)) {
            return null;
        }
        JSONObject data = (JSONObject) dataObj;
        if (!"SM4".equals(data.getString("encType"))) {
            return null;
        }
        String respEncData = data.getString("encData");
        // 32 hex characters make 16 bytes, one SM4 block, which the error message names as the IV;
        // anything shorter is rejected before decrypting.
        if (respEncData == null || respEncData.length() < 32) {
            throw new CryptoException("非法响应密文：长度不足IV");
        }
        String responseJson;
        try {
            responseJson = new String(Sm4Util.cbcDecryptFromHex(respKey, respEncData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CryptoException("响应解密失败（密钥可能不一致）", e);
        }

        String signData = data.getString("signData");
        if (signData == null || signData.length() == 0) {
            throw new CryptoException("响应缺少签名，数据被篡改");
        }
        // Decryption must come first because the sign text includes the decrypted plaintext.
        String respSignText = SignTextBuilder.buildResponseSignText(data, responseJson, respKey32);
        if (!Sm2Util.verify(CodecUtil.utf8(respSignText), signData, fixedSignKey)) {
            throw new CryptoException("响应验签失败，数据被篡改");
        }
        return responseJson;
    }
}
