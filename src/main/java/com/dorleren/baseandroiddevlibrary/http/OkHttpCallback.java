package com.dorleren.baseandroiddevlibrary.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 把响应体解析成 Result。CryptoInterceptor 解密后会把 data 换成对象或数组，
 * 这里统一转回 JSON 文本，调用方拿到的 getData() 始终是可交给 Gson 的字符串。
 */
public abstract class OkHttpCallback extends Callback<Result> {

    @Override
    public Result parseNetworkResponse(Response response, int id) throws Exception {
        // 非 JSON 的响应体在这里抛异常，由 Callback 转给 onError
        JSONObject json = JSON.parseObject(response.body().string());
        Object data = json.get("data");
        return new Result(json.getIntValue("code"), json.getString("message"),
                data == null ? null : JSON.toJSONString(data));
    }
}
