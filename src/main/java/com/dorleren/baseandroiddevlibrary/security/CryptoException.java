/*
 * An IOException subtype for encryption failures, so it passes through methods that declare
 * IOException; serverCode is public and mutable.
 */
package com.dorleren.baseandroiddevlibrary.security;

import java.io.IOException;

/**
 * 加密相关异常，携带服务端错误码（默认 -1）。
 */
public class CryptoException extends IOException {
    public int serverCode = -1;

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
