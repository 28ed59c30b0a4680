/*
 * Asks the server to send a password-change SMS code to a phone number. getCode posts the number
 * and forwards the outcome to onSendCpSuc or onSendCpFail, which a subclass implements; offline,
 * only a toast is shown.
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
 * 忘记密码短信获取
 */

public abstract class ForgetPwdSmsReq {
    public void getCode(String tel){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile",tel);
        MyHttpUtil.httpPost("/app/login/forward/sms/sendChangePwdSms", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Non-null data, even an empty string, means success, and onSendCpSuc always
                // receives true. Null data is a failure with an empty message, while a request
                // error passes the library's message.
                String data = result.getData();
                if (data != null) {
                    onSendCpSuc(true);
                } else {
                    onSendCpFail("");
                }
            }

            @Override
            public void onError(Result result, String message) {

                onSendCpFail(message);
            }
        });
    }

    public abstract void onSendCpSuc(boolean b);
    public abstract void onSendCpFail(String msg);
}
