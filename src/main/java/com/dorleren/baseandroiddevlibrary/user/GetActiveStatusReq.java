/*
 * Asks the server for the current user's auth status and hands the result to a subclass, which
 * implements both callbacks and then calls queryStatus. When the device is offline, a toast is
 * shown and neither callback runs. Otherwise an empty JSON body is posted and the response data is
 * mapped onto AuthStatusBean. Missing data, a mapping error or a request error is reported through
 * onGetActiveStatusFail.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.R;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class GetActiveStatusReq {
    public abstract void onGetActiveStatusSuc(AuthStatusBean authStatusBean);

    public abstract void onGetActiveStatusFail(String message);

    public GetActiveStatusReq() {
    }

    public void queryStatus() {
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        MyHttpUtil.httpPost("/app/login/forward/locUser/findByAccessToken", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();

                if (data != null) {

                    try {
                        // The success callback runs inside the try, so an exception thrown by the
                        // subclass handler is also caught and reported as a JSON error.
                        AuthStatusBean authStatusBean = GsonUtil.GsonToBean(data.toString(), AuthStatusBean.class);
                        onGetActiveStatusSuc(authStatusBean);
                    } catch (Exception e) {
                        // Here getClass() is the anonymous ResultCallback, so the message starts
                        // with that generated class name, followed by the localized JSON-error
                        // text.
                        onGetActiveStatusFail(getClass().getName() + BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetActiveStatusFail(getClass().getName() + BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                }

            }

            @Override
            public void onError(Result result, String message) {
                onGetActiveStatusFail(message);
            }
        });
    }
}
