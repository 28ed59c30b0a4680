/*
 * Registers the current device for an account on the server and reports the outcome through two
 * abstract callbacks that a subclass supplies. Each call to addDeviceAuth checks connectivity,
 * then builds a JSON body from the account, certificate number and auth type plus the device id
 * and name read from DeviceUtils, and posts it. The server's result code alone decides between the
 * success and the failure callback.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.DeviceUtils;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 绑定设备
 *
 */

public abstract class AddDeviceAuthReq {

    /**
     * 绑定设备
     *
     * @param context
     * @param acct      登录账号
     * @param certNo    证件号
     * @param authType  认证方式
     */
    public void addDeviceAuth(Context context, String acct, String certNo, String authType) {
        // When offline only a toast is shown and neither callback runs, so a caller must not wait
        // on a callback in that case.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject params = new JSONObject();
        params.put("uact", acct);
        params.put("certNo", certNo);
        params.put("devToken", DeviceUtils.getDeviceId(context));
        params.put("devName", DeviceUtils.getDeviceName());
        params.put("authType", authType);
        // devChannel is the fixed string "3", the same value CheckDeviceAuthReq sends with the
        // same uact, certNo and devToken keys.
        params.put("devChannel","3");
        MyHttpUtil.httpPost("/app/manage/saveUserDeviceAuthInfo", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Success depends only on code 0 and the data field is ignored; any other code
                // reports a fixed message rather than the server's own text.
                if (result.getCode() == 0) {
                    onAddDeviceAuthSuc();
                } else {
                    onAddDeviceAuthFail("新增设备授权失败");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                // Transport errors pass the library's exception description straight through as
                // the failure cause.
                onAddDeviceAuthFail(exceptionDesc);
            }
        });
    }

    /**
     * 新增设备授权成功
     */
    public abstract void onAddDeviceAuthSuc();

    /**
     * 新增设备授权失败
     * @param failCause
     */
    public abstract void onAddDeviceAuthFail(String failCause);
}
