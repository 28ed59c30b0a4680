/*
 * Resets a password by posting an account, the SMS code and the new password to the find-back
 * endpoint. resetPwd reports the result through onResetSuc or onResetFail, which a subclass
 * supplies. With no network it shows a toast and returns without calling either hook.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 重置密码
 */
public abstract class ForgetPwdReq {
    public void resetPwd(String mobile,String smCode,String pwd,String veriCode){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The mobile number is sent as the account field acct, and findType is always the fixed
        // string "0".
        jsonObject.put("acct",mobile);
        jsonObject.put("vCode",smCode);
        jsonObject.put("findType","0");
        jsonObject.put("newPwd",pwd);

        OtherParmsUtil parms =new OtherParmsUtil();
        parms.setOtherParam(jsonObject);

        MyHttpUtil.httpPost("/app/login/forward/acct/findBackPwd", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // Success needs only non-null data, even an empty string, and onResetSuc is always
                // passed true.
                String data = result.getData();
                if (data != null) {
                    onResetSuc(true);
                } else {
                    onResetFail("");
                }
            }

            @Override
            public void onError(Result result, String message) {

                onResetFail(message);
            }
        });
    }

    public abstract void onResetSuc(boolean b);
    public abstract void onResetFail(String msg);
}
