/*
 * Tells the server to end the session and reports the outcome to a subclass. Unlike the other
 * requests here, it does not check connectivity first. Any non-null response data counts as
 * success, so onLogoutSuc always receives true; null data or a request error goes to onLogoutFail.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;

public abstract class LogoutReq {
    public abstract void onLogoutSuc(boolean boo);

    public abstract void onLogoutFail(String message);


    public void logout() {
        JSONObject jsonObject = new JSONObject();
        MyHttpUtil.httpPost("/app/login/forward/login/logout", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    onLogoutSuc(true);
                } else {
                    onLogoutFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onLogoutFail(message);
            }
        });
    }
}
