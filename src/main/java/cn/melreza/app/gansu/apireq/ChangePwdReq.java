/*
 * Changes the password by posting SHA-256 digests of the old and new passwords, produced by
 * SecurityUtil.sha256Encode, to the changePwd endpoint. No account field is included in the body.
 * A non-null data field means success and always calls onChangePwdSuc(true); null data or a
 * transport error calls onChangePwdFail.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.SecurityUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 根据旧密码 新密码 修改密码
 *
 */

public abstract class ChangePwdReq {
    /**
     * Nothing is validated before sending: empty or identical old and new passwords are hashed and
     * posted as they are, and when offline only a toast is shown with no callback.
     */
    public void changePwd(String oldPwd, String newPwd) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // Both values are replaced by their digests before they go into the body.
        jsonObject.put("oldPwd", SecurityUtil.sha256Encode(oldPwd));
        jsonObject.put("newPwd", SecurityUtil.sha256Encode(newPwd));
        MyHttpUtil.httpPost("/app/login/forward/acct/changePwd", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The result code is not examined; null data reports an empty failure cause.
                if (data != null) {
                    onChangePwdSuc(true);
                } else {
                    onChangePwdFail( "");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onChangePwdFail( exceptionDesc);
            }
        });
    }

    /**
     * 修改密码成功
     *
     * @param result
     */
    public abstract void onChangePwdSuc(boolean result);

    /**
     * 修改密码失败
     *
     * @param failCause
     */
    public abstract void onChangePwdFail(String failCause);
}
