/*
 * Sends an account login and passes the parsed LoginBean to the subclass. Both login overloads
 * take the password before the account and return after a toast, without any callback, when
 * offline. Each builds a body with acct, pwd and imgCode, hands it to OtherParmsUtil for the
 * common parameters, posts to the same login endpoint and handles the response the same way. They
 * differ only in where the image code comes from: a fixed value, or the caller's code plus the
 * imgUid from an ImgCodBean.
 */
package com.dorleren.baseandroiddevlibrary.user;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.R;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class LoginReq {
    public abstract void onLoginSuc(LoginBean loginBean);

    public abstract void onLoginFail(String message);


    /**
     * This overload is used where no image code is entered, for example by RefreshTokenReq when it
     * logs in again with stored values.
     */
    public void login(String pwd, String acct) {
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("acct", acct);
        jsonObject.put("pwd", pwd);
        // 固定的 imgCode
        jsonObject.put("imgCode", "IMG_CODE_PLACEHOLDER");
        //公共参数
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        // setOtherParam runs after the login fields are set and before the post, so anything it
        // puts into the body is sent along with them.
        otherParmsUtil.setOtherParam(jsonObject);
        MyHttpUtil.httpPost("/app/login/forward/acct/newLogin", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // Mapping and the onLoginSuc call share one try, so an exception from the
                        // subclass handler is reported through onLoginFail as a JSON error.
                        LoginBean loginBean = GsonUtil.GsonToBean(data.toString(), LoginBean.class);
                        if (loginBean != null) {
                            onLoginSuc(loginBean);
                        }
                    } catch (Exception e) {
                        onLoginFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // An empty message means the server returned no data.
                    onLoginFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onLoginFail(message);
            }
        });
    }

    /**
     * imgCode is put into the body as given; imgUid is read from imgCodBean only when one is
     * supplied, otherwise the body has no imgUid entry.
     */
    public void login(String pwd, String acct, ImgCodBean imgCodBean, String imgCode) {
        if (!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("acct", acct);
        jsonObject.put("pwd", pwd);
        jsonObject.put("imgCode", imgCode);
        if (imgCodBean != null) {
            jsonObject.put("imgUid", imgCodBean.getImgUid());
        }
        //公共参数
        OtherParmsUtil otherParmsUtil = new OtherParmsUtil();
        otherParmsUtil.setOtherParam(jsonObject);
        MyHttpUtil.httpPost("/app/login/forward/acct/newLogin", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        LoginBean loginBean = GsonUtil.GsonToBean(data.toString(), LoginBean.class);
                        if (loginBean != null) {
                            onLoginSuc(loginBean);
                        }
                    } catch (Exception e) {
                        onLoginFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onLoginFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onLoginFail(message);
            }
        });
    }


}
