/*
 * Value type holding one platform key for the OTP envelope, set once in the constructor and read
 * through public final fields.
 */
package com.dorleren.baseandroiddevlibrary.security.message;

/**
 * OTP 信封所用的平台密钥。
 * publicKeyHex 用于加密临时密钥,也用于响应验签;
 * keyId 作为信封的 appId,并参与密钥派生。
 */
public class EnvelopeKey {
    public final String publicKeyHex;
    public final String version;
    public final String keyId;

    public EnvelopeKey(String publicKeyHex, String version, String keyId) {
        this.publicKeyHex = publicKeyHex;
        this.version = version;
        this.keyId = keyId;
    }
}
