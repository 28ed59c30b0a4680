/*
 * Asks the server for the latest Android version info and hands the raw response data to a
 * subclass. checkVersion posts a body whose only field is systemType ANDROID, and the anonymous
 * callback routes the outcome to onCheckVersionSuc or onCheckVersionFail. With no network a toast
 * is shown, and the early return means neither hook runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 检查升级
 */

public abstract class CheckUpdateReq {
     public void checkVersion(){
         if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
             ToastUtils.showShortToast(R.string.string_network_error);
             return;
         }

         JSONObject jsonObject = new JSONObject();
         jsonObject.put("systemType", "ANDROID");

         MyHttpUtil.httpPost("/api/appInfo/queryVersion", jsonObject, new ResultCallback() {
             @Override
             public void onSuccess(Result result) {
                 // The data string is passed on unparsed. Only null data counts as failure, so an
                 // empty string still reaches onCheckVersionSuc.
                 String data = result.getData();
                 if (data != null) {
                     onCheckVersionSuc(data);
                 } else {
                     onCheckVersionFail("");
                 }
             }

             @Override
             public void onError(Result result, String message) {
                 onCheckVersionFail(message);
             }
         });
     }
    public abstract void onCheckVersionSuc(String data);
    public abstract void onCheckVersionFail(String errorMessage);
}
