/*
 * Asks the sendChangeMobileSms endpoint to send a verification code for a phone-number change and
 * reports the outcome through abstract callbacks. A non-null data field counts as success and
 * always calls onSendCpSuc(true); null data or a transport error calls onSendCpFail. When offline
 * only a toast appears.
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
 * 修改手机号 获取验证码
 *
 */

public abstract class ChangePhoneSmsReq {

    /**
     * 修改手机号 获取验证码
     * @param account 手机号
     */
    public void getCode(String account) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject params = new JSONObject();
        // The argument named account is sent under the key mobile, with no format check done here.
        params.put("mobile", account);
        MyHttpUtil.httpPost("/app/login/forward/sms/sendChangeMobileSms", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String tempResult = result.getData();
                // Only data being non-null is tested, not the result code; null data gives an
                // empty failure cause.
                if (tempResult != null) {
                    onSendCpSuc(true);
                } else {
                    onSendCpFail("");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                // Transport errors forward the library's exception description.
                onSendCpFail(exceptionDesc);
            }
        });
    }

    /**
     * 请求成功
     *
     * @param result
     */
    public abstract void onSendCpSuc(boolean result);

    /**
     * 请求失败
     *
     * @param failCause
     */
    public abstract void onSendCpFail(String failCause);
}
