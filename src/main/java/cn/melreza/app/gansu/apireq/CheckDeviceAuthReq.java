/*
 * Asks the checkAppAuthDev endpoint whether this device is authorised for the given account and
 * certificate number, identifying the device with DeviceUtils.getDeviceId and the fixed channel
 * "3". The data string is turned into a boolean and passed to onCheckDeviceAuthSuc, and transport
 * errors go to onCheckDeviceAuthFail. It pairs with AddDeviceAuthReq, which registers a device
 * using the same uact, certNo, devToken and devChannel fields.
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
 * 校验设备授权
 */

public abstract class CheckDeviceAuthReq {

    /**
     * 校验设备授权
     *
     * @param context
     */
    public void checkDeviceAuth(Context context, String account, String certNo) {
        // When offline only a toast appears and neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject params = new JSONObject();
        params.put("uact", account);
        params.put("certNo", certNo);
        params.put("devToken", DeviceUtils.getDeviceId(context));
        params.put("devChannel", "3");
        MyHttpUtil.httpPost("/app/manage/checkAppAuthDev", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; null, empty
                // or any other text, e.g. "1" or "yes", gives false, so an unexpected payload
                // reads as not authorised and the result code is never looked at.
                boolean b = Boolean.parseBoolean(result.getData());
                onCheckDeviceAuthSuc(b);
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onCheckDeviceAuthFail(exceptionDesc);
            }
        });
    }

    /**
     * 校验授权成功
     *
     * @param result
     */
    public abstract void onCheckDeviceAuthSuc(boolean result);

    /**
     * 校验授权失败
     *
     * @param failCause
     */
    public abstract void onCheckDeviceAuthFail(String failCause);
}
