/*
 * Submits an account and an SMS verification code to the updateTel endpoint to change the bound
 * phone number, reporting the outcome through abstract callbacks. Success is judged only by the
 * response carrying non-null data, and the success callback always receives true. An offline
 * device only gets a toast and no callback.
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
 * 根据账号 验证码 修改手机号
 *
 */

public abstract class ChangePhoneReq {

    /**
     * 根据账号 验证码 修改手机号
     * @param account
     * @param smsCode
     */
    public void changePhone(String account, String smsCode) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        // The account is sent as acct and the SMS code as verifyCode; neither is validated or
        // trimmed here.
        JSONObject params = new JSONObject();
        params.put("acct", account);
        params.put("verifyCode", smsCode);
        MyHttpUtil.httpPost("/app/login/forward/userAccount/updateTel", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String tempResult = result.getData();
                // The result code is not examined; non-null data means success, and null data
                // reports an empty failure cause.
                if (tempResult != null) {
                    onChangePhoneSuc(true);
                } else {
                    onChangePhoneFail( "");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                // Transport errors pass the library's exception description through unchanged.
                onChangePhoneFail( exceptionDesc);
            }
        });
    }

    /**
     * 修改成功
     *
     * @param result
     */
    public abstract void onChangePhoneSuc(boolean result);

    /**
     * 修改失败
     *
     * @param failCause
     */
    public abstract void onChangePhoneFail( String failCause);
}
