/*
 * Looks up the cockpit permission record for a user account and delivers it as a CockpitBean.
 * cockpitPermission posts the account. The callback parses non-empty data with Gson and calls
 * onCockpitPermissionSuc; otherwise it calls onCockpitPermissionFail with an empty message or the
 * request error text. Offline, only a toast is shown and no hook runs.
 */
package cn.melreza.app.gansu.apireq;

import android.text.TextUtils;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.CockpitBean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * Subclasses implement the two hooks, and each online cockpitPermission call makes one request.
 */
public abstract class GetCockpitPermissionReq {
    public void cockpitPermission(String uact){

        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

       JSONObject jsonObject = new JSONObject();
        jsonObject.put("uact", uact);

        MyHttpUtil.httpPost("/app/mob/forward/MobCoc/selectByUact", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Only non-empty data is parsed with Gson into a CockpitBean. Empty data is a
                // failure with an empty message.
                if (!TextUtils.isEmpty(data)) {
                    // The Gson parse is not wrapped in a try/catch, so malformed data throws out
                    // of onSuccess instead of reaching onCockpitPermissionFail.
                    CockpitBean bean =  new Gson().fromJson(data,CockpitBean.class);
                    onCockpitPermissionSuc(bean);

                } else {
                    onCockpitPermissionFail("");
                }
            }

            @Override
            public void onError(Result result, String message) {
                onCockpitPermissionFail(message);
            }
        });

    }
    public abstract void onCockpitPermissionSuc(CockpitBean bean);
    public abstract void onCockpitPermissionFail(String errorMessage);
}
