/*
 * Registers an account by posting a password, a phone number and an SMS code, and reports the
 * result through onRegistSuc or onRegistFail. regist adds the shared fields from OtherParmsUtil
 * and posts asynchronously. When offline, only a toast appears and no callback runs. The body
 * carries only pwd, tel and msnCode.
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
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 注册
 * */
public abstract class RegistReq {
    /**
     *
     * @param tel 手机号
     * @param pwd 密码
     * @param pwdConfirm 确认密码
     * @param nickName 昵称
     * @param msnCode 验证码
     * */
    public void regist( String pwd, String tel, String pwdConfirm, String nickName, String msnCode){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject params = new JSONObject();
        // The argument order is (pwd, tel, ...) with the password first; swapping the first two
        // would send the phone number as the password.
        params.put("pwd", pwd);
        params.put("tel", tel);
        params.put("msnCode", msnCode);
        new OtherParmsUtil().setOtherParam(params);
        MyHttpUtil.httpPost("/app/login/forward/acct/register", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                // Any non-null data counts as success, so onRegistSuc is only called with true.
                if(null != str){
                    onRegistSuc(true);
                }else{
                    onRegistFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRegistFail(msg);
            }
        });
    }
    public abstract void  onRegistSuc(boolean isSuc);
    public abstract void onRegistFail(String err);
}
