/*
 * Revokes one device's authorization for a user by posting the account, certificate number and
 * device token. deleteDeviceAuth builds the body, and the anonymous callback routes the outcome to
 * the two abstract hooks a subclass provides. When offline a toast is shown and no hook is called.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 取消设备授权
 */
public abstract class DeleteDeviceAuthReq {
    public void deleteDeviceAuth(String uact, String certNo, String token) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uact", uact);
        jsonObject.put("certNo", certNo);
        jsonObject.put("devToken", token);
        // devChannel is the fixed string "3", the same value GetDevicesListReq sends when listing
        // devices.
        jsonObject.put("devChannel", "3");

        MyHttpUtil.httpPost("/app/manage/deleteUserDeviceAuth", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Success here is judged by the result code, not the data. Only code 0 calls
                // onDeleteDeviceAuthSuc, and any other code reports a fixed failure message.
                int code = result.getCode();
                if (code==0) {
                    onDeleteDeviceAuthSuc();
                } else {
                    onDeleteDeviceAuthFail("解绑设备授权失败");
                }
            }

            @Override
            public void onError(Result result, String message) {
                onDeleteDeviceAuthFail(message);
            }
        });
    }

    public abstract void onDeleteDeviceAuthSuc();

    public abstract void onDeleteDeviceAuthFail(String errorMessage);
}
