/*
 * Fetches a count summary for the logged-in user from searchRejectPersonManageStatesCount and
 * parses it into a BjStatusBean for onGetBjNumSuc. getBjNum takes no arguments: its only input,
 * the user's certificate number, is read from UserController at call time, so user info must be
 * available before calling it. Transport errors, null data and unparseable JSON all go to
 * onGetBjNumFail, while an offline device only gets a toast.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.BjStatusBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 驳件状态统计
 *
 */

public abstract class BjStatusNumReq {
    /**
     * 获取驳件状态统计
     *
     */
    public void getBjNum() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The key is spelled certno in lowercase here, whereas other requests in this package
            // send certNo.
            jsonObject.put("certno", UserController.getUserInfo().getCertNo());
        } catch (UserException e) {
            // If user info cannot be read, the body stays empty and the request is still posted.
            e.printStackTrace();
        }

        MyHttpUtil.httpPost("/app/manage/forward/web/searchRejectPersonManageStatesCount", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The result code is not examined; a non-null data string is parsed as the
                // statistics payload.
                if (data != null) {
                    try {
                        BjStatusBean bjStatusBean = GsonUtil.GsonToBean(data, BjStatusBean.class);
                        if (bjStatusBean != null) {
                            onGetBjNumSuc(bjStatusBean);
                        }
                    } catch (Exception e) {
                        // The message starts with the anonymous callback's class name, then the
                        // localized JSON-error string.
                        onGetBjNumFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data yields an empty failure cause.
                    onGetBjNumFail("");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onGetBjNumFail(exceptionDesc);
            }
        });
    }

    /**
     * 获取驳件状态统计成功
     *
     * @param bjStatusBean
     */
    public abstract void onGetBjNumSuc(BjStatusBean bjStatusBean);

    /**
     * 获取驳件状态统计失败
     *
     */
    public abstract void onGetBjNumFail(String failCause);
}
