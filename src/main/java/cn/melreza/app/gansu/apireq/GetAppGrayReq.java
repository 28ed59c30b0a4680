/*
 * Asks the server whether the app is in its gray-release state and reports a boolean.
 * getGrayStatus posts an empty body. onSuccess turns the data into true or false and calls
 * getGrayStatusSuc, while request errors go to getGrayStatusFail. Offline, a toast is shown and
 * neither hook runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 查询App是否处于灰度状态
 */
public abstract class GetAppGrayReq {
    public void getGrayStatus(){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        // The endpoint gets no parameters, so an empty JSON object is posted.
        JSONObject jsonObject = new JSONObject();

        MyHttpUtil.httpPost("/api/appInfo/grayedOut", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // The data string is parsed as a JSON boolean, e.g. "true" gives true. Null or
                // empty data counts as false.
                Boolean flag =  new Gson().fromJson(data,Boolean.class);
                // Boolean.TRUE.equals avoids unboxing a null flag, so a null parse result becomes
                // false instead of a NullPointerException.
                getGrayStatusSuc(Boolean.TRUE.equals(flag));

            }

            @Override
            public void onError(Result result, String message) {
                getGrayStatusFail(message);
            }
        });
    }
    public abstract void getGrayStatusSuc(boolean flag);
    public abstract void getGrayStatusFail(String errorMessage);
}
