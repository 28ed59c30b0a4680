/*
 * Builds the signed, encrypted request body for a logged-in session. The business JSON is parsed
 * only to build the SM2 sign text; the raw string is what gets SM4-CBC encrypted, with the key
 * from sessionKeyArr. The nonce and timestamp are generated once and used in both the sign text
 * and the message.
 */
package com.dorleren.baseandroiddevlibrary.security.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.security.CryptoLog;
import com.dorleren.baseandroiddevlibrary.security.crypto.CodecUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.KeyDeriveUtil;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm2Util;
import com.dorleren.baseandroiddevlibrary.security.crypto.Sm4Util;

/**
 * 已登录会话报文:SM2 签名 + SM4 业务加密。
 *
 * <p>签名:统一签名原文 + SM2 签名(能否签名由拦截器判断)。
 * <p>加密:业务明文 SM4-CBC 加密,密钥由 appId 与动态密钥A 派生。
 */
public final class SessionMessageBuilder {

    private SessionMessageBuilder() {}

    /** 会话密钥:由 appId 与动态密钥A 派生 */
    public static byte[] sessionKeyArr(String appId, String dynamicKeyA) {
        return KeyDeriveUtil.derive(appId, dynamicKeyA);
    }

    /**
     * 构造会话报文;业务明文含 data 字段时包装为 {"data": {会话报文}},否则直接返回会话报文。
     */
    public static JSONObject buildSessionBody(String bizJson, String appId, String dynamicKeyA, String sm2PrvKeyHex) {
        // Unparseable or empty input is signed as an empty object. fastjson returns null for an
        // empty string, hence the second check.
        JSONObject bizOut;
        try {
            bizOut = JSON.parseObject(bizJson);
        } catch (Exception e) {
            bizOut = new JSONObject();
        }
        if (bizOut == null) {
            bizOut = new JSONObject();
        }

        String nonce = CodecUtil.randomHex(16);
        long ts = System.currentTimeMillis() / 1000;


        String signText = SignTextBuilder.buildRequestSignText(appId, nonce, ts, "SM4", "SM2", bizOut, dynamicKeyA);
        String signData = Sm2Util.signToBase64(CodecUtil.utf8(signText), sm2PrvKeyHex);
        // 记录签名原文,"&key=" 之后的动态密钥A 打码
        {
            // Logs the sign text only up to the last "&key=", putting the key's length in place of
            // the key.
            int k = signText.lastIndexOf("&key=");
            CryptoLog.e("【签名】signText[" + (k < 0 ? signText : signText.substring(0, k)) + "&key=<masked,len=" + dynamicKeyA.length()
                    + ">] signDataLen=" + (signData == null ? 0 : signData.length())
                    + " prvHexLen=" + (sm2PrvKeyHex == null ? -1 : sm2PrvKeyHex.length())
                    + " appId=" + appId);
        }

        // 业务加密
        byte[] encKey32 = sessionKeyArr(appId, dynamicKeyA);
        String encData = Sm4Util.cbcEncryptToHex(encKey32, CodecUtil.utf8(bizJson));

        JSONObject message = new JSONObject();
        message.put("appId", appId);
        message.put("nonce", nonce);
        message.put("timestamp", ts);
        message.put("encType", "SM4");
        message.put("signType", "SM2");
        message.put("signData", signData);
        message.put("encData", encData);
        // Only a top-level data key in the business JSON causes wrapping: {"data":{...}} gives
        // {"data":message}, while {"id":1} gives the bare message.
        if (bizOut.containsKey("data")) {
            JSONObject packet = new JSONObject();
            packet.put("data", message);
            return packet;
        }
        return message;
    }
}
