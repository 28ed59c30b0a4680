/*
 * Asks the server to send a registration SMS code to a mobile number and reports whether the
 * request went through. getCode posts only the mobile number, without shared fields,
 * asynchronously. When offline, only a toast appears. Any non-null data counts as success.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 注册短信验证码
 * */
public abstract class RegistSmsReq {

    public void getCode(String mobile){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();
        // The number is sent as given, with no format check on this side.
        params.put("mobile", mobile);
        MyHttpUtil.httpPost("/app/login/forward/sms/sendRegSms", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    onSendCpSuc(true);
                }else{
                    // Null data is reported with an empty error string.
                    onSendCpFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onSendCpFail(msg);
            }
        });
    }
    public abstract void  onSendCpSuc(boolean isSuc);
    public abstract void onSendCpFail(String err);
}
