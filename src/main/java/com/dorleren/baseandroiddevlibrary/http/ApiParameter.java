/*
 * Turns a parameter object into request-body JSON text, sending "{}" when there are no parameters.
 */
package com.dorleren.baseandroiddevlibrary.http;

import com.alibaba.fastjson.JSONObject;

/**
 * 请求体：业务参数对象本身的 JSON 文本（加密由 CryptoInterceptor 完成）。
 */
public class ApiParameter {

    public static String getParam(JSONObject param) {
        return param == null ? "{}" : param.toJSONString();
    }
}
