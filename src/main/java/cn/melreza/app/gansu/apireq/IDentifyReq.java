/*
 * Submits a real-name verification, built either from the stored user profile or from values the
 * caller supplies, and reports the outcome through onIdentifySuc or onIdentifyFail. Both overloads
 * post to the same identify endpoint. Each sends the access token kept in Hawk under
 * HNYBACCESSTOKEN (an empty string if absent), crtfState "1" and the identity fields. Success
 * means only that the reply carries non-null data. That data is not parsed, and onIdentifySuc is
 * always passed true.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * describe：实名认证接口
 */
public abstract class IDentifyReq {
    //自动实名
    public void identify() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The token is read from Hawk at call time, so a token saved after this object was created
        // is still used.
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN",""));
        // crtfState is put last, so if getUserInfo throws UserException, crtfState and any later
        // fields are left out and the request is still sent.
        try {
            jsonObject.put("name", UserController.getUserInfo().getName());
            jsonObject.put("certType", UserController.getUserInfo().getCertType());
            jsonObject.put("certNo", UserController.getUserInfo().getCertNo());
            jsonObject.put("nation", UserController.getUserInfo().getNation());
            jsonObject.put("crtfState", "1");
        } catch (UserException e) {
            e.printStackTrace();
        }
        MyHttpUtil.httpPost("/app/login/forward/userPerson/identify", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    // The data string is not inspected, so any non-null data counts as success.
                    onIdentifySuc(true);
                } else {
                    // Null data is reported as a failure with an empty message.
                    onIdentifyFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onIdentifyFail(error);
            }
        });
    }
    //手动实名
    public void identify(String name,String certType,String certNo,String nation) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN",""));
        // The values are sent exactly as the caller passes them. Field order differs from the
        // automatic overload, but the keys are the same.
        try {
            jsonObject.put("name", name);
            jsonObject.put("certType", certType);
            jsonObject.put("certNo", certNo);
            jsonObject.put("crtfState", "1");
            jsonObject.put("nation", nation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reply handling mirrors the automatic overload: non-null data leads to
        // onIdentifySuc(true), and null data leads to onIdentifyFail("").
        MyHttpUtil.httpPost("/app/login/forward/userPerson/identify", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    onIdentifySuc(true);
                } else {
                    onIdentifyFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onIdentifyFail(error);
            }
        });
    }

    public abstract void onIdentifyFail(String error);

    public abstract void onIdentifySuc(boolean isSuc);
}
