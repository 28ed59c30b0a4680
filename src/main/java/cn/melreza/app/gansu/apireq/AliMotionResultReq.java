/*
 * Queries the queryLocUser endpoint for the outcome of a verification, identified by the certifyId
 * passed in and sent as businessId along with the fixed appType "haiapp". A non-null data string
 * is parsed into an AuthResultBean and passed to onGetMotionResultSuc, while null data, a parse
 * exception or a transport error ends in onGetMotionResultFail. Unlike AliFaceResultReq, the bean
 * here is filled from the server's response instead of being built locally.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取阿里云认证结果
 *
 */

public abstract class AliMotionResultReq {
    /**
     * 获取阿里云认证结果
     */
    public void getMotionResult(String certifyId) {
        // Offline calls only show a toast; neither callback runs.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The server key is businessId although the argument is named certifyId.
        jsonObject.put("businessId", certifyId);
        jsonObject.put("appType", "haiapp");
        MyHttpUtil.httpPost("/web/pw/locUser/queryLocUser", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The result code is not consulted; any non-null data counts as a payload.
                if (data != null) {
                    try {
                        AuthResultBean authResultBean = GsonUtil.GsonToBean(data, AuthResultBean.class);
                        if (authResultBean != null) {
                            onGetMotionResultSuc(authResultBean);
                        }
                    } catch (Exception e) {
                        // getClass() here names the anonymous callback class, which prefixes the
                        // localized JSON-error text.
                        onGetMotionResultFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data reports an empty failure cause.
                    onGetMotionResultFail("");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onGetMotionResultFail(exceptionDesc);
            }
        });
    }

    /**
     * 获取阿里云认证结果成功
     *
     * @param authResultBean
     */
    public abstract void onGetMotionResultSuc(AuthResultBean authResultBean);

    /**
     * 获取阿里云认证结果失败
     *
     */
    public abstract void onGetMotionResultFail(String failCause);
}
