package com.dorleren.baseandroiddevlibrary.security.message;

/**
 * 单次请求的 OTP 信封上下文:保存构造信封时生成的临时密钥,供解密响应使用。
 */
public class EnvelopeContext {
    /** 本条信封的临时密钥 */
    public String k;
}
