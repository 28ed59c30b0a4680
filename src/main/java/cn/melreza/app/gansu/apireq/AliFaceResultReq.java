/*
 * Asks the aliFace verQuery endpoint whether the verification identified by certifyId succeeded,
 * and reports back through abstract callbacks. On code 0 it builds an AuthResultBean locally that
 * holds only that certifyId, because the response data is not parsed here; any other code forwards
 * the server's message to the failure callback.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取阿里云认证结果
 */

public abstract class AliFaceResultReq {

    /**
     * 获取阿里云认证结果
     *
     */
    public void getFaceResult(final String certifyId) {
        // Offline calls end with a toast and no callback at all.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certifyId", certifyId);

        MyHttpUtil.httpPost("/app/login/forward/aliFace/verQuery", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                if (result.getCode() == 0) {
                    // Only the certifyId passed in is set on this bean, so receivers get no
                    // server-side detail from it; certifyId is final so the anonymous callback can
                    // read it.
                    AuthResultBean authResultBean = new AuthResultBean();
                    authResultBean.setCertifyId(certifyId);
                    onGetMotionResultSuc(authResultBean);
                } else {
                    // Here the failure text is result.getMessage() from the server, unlike
                    // AddDeviceAuthReq which uses a fixed message.
                    onGetMotionResultFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onGetMotionResultFail(exceptionDesc);
            }
        });
    }

    /**
     * 请求成功
     * @param authResultBean
     */
    public abstract void onGetMotionResultSuc(AuthResultBean authResultBean);

    /**
     * 请求失败
     * @param failCause
     */
    public abstract void onGetMotionResultFail(String failCause);
}
