/*
 * Immutable holder for one API response's code, message and data text, with a check for the codes
 * that mean the login is no longer valid.
 */
package com.dorleren.baseandroiddevlibrary.http;

/**
 * 接口返回结果 {"code":0,"message":"…","data":…}。
 * data 保持为 JSON 文本（对象、数组、字符串、布尔、数字都一样），调用方自行用 Gson 解析；没有 data 时为 null。
 */
public class Result {

    /** 登录失效：600016 账号在其他设备登录；163396 令牌刚被判定失效（KeyManager 本地缓存） */
    public static final int CODE_OTHER_DEVICE_LOGIN = 600016;
    public static final int CODE_TOKEN_INVALID = 163396;

    private final int code;
    private final String message;
    private final String data;

    public Result(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * 是否登录失效（需要重新登录）。0 与加密通道的重试码 709222、580016-580018 都不算。
     */
    public static boolean isLoginInvalid(int code) {
        // Only these two codes count; any other code, for example 500, returns false.
        return code == CODE_OTHER_DEVICE_LOGIN || code == CODE_TOKEN_INVALID;
    }
}
