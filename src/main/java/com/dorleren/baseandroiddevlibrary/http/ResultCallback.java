package com.dorleren.baseandroiddevlibrary.http;

/**
 * MyHttpUtil.httpPost 的回调：code 为 0 走 onSuccess，其他失败走 onError（网络或解析失败时 result 为 null）。
 */
public interface ResultCallback {

    void onSuccess(Result result);

    void onError(Result result, String message);
}
