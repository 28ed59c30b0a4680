/*
 * Sends a face-check business id, together with the current user's ID number, name and phone, to
 * the server for storage. saveFace reads those three values from UserController, posts
 * asynchronously and reports through onSaveUserFaceSuc or onSaveUserFaceFail. When offline, only a
 * toast appears.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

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

/**
 * 上传面部核身识别结果给自己后台保存
 * */
public abstract class SaveUserFaceReq {
    public void saveFace( String businessId){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();
        // If UserController throws UserException, the exception is only printed, and the request
        // is still sent with whichever user fields were put before the throw, possibly none.
        try {
            params.put("idcard", UserController.getUserInfo().getCertNo());
            params.put("username", UserController.getUserInfo().getName());
            params.put("phone", UserController.getUserInfo().getMobile());

        } catch (UserException e) {
            e.printStackTrace();
        }
        // businessId is added outside the try, so it is present even when the user lookup fails.
        params.put("businessId",businessId);

        MyHttpUtil.httpPost("/api/userFace/saveUserFace", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                // The response data is not parsed; any non-null value counts as success.
                if(null != str){
                    onSaveUserFaceSuc(true);
                }else{
                    onSaveUserFaceFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onSaveUserFaceFail(msg);
            }
        });
    }
    public abstract void  onSaveUserFaceSuc(boolean isSuc);
    public abstract void onSaveUserFaceFail(String err);
}
