/*
 * Fetches the logged-in user's identity info and delivers it to a subclass as a UserInfo.
 * getUserInfo shows a toast and returns without any callback when offline; otherwise it posts an
 * empty JSON body and maps the response data with GsonUtil.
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
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public abstract class GetUserInfoReq {
    public abstract void onGetUserInfoSuc(UserInfo userInfo);
    public abstract void onGetUserInfoFail(String message);
    public void getUserInfo(){
        if(!NetWorkUtil.isNetworkConnected(BaseAppliciation.getAppliciationContext())){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject=new JSONObject();
        MyHttpUtil.httpPost("/api/usc/getIdentityInfo", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data=result.getData();
                if(data!=null){
                    try {
                        // Mapping and the onGetUserInfoSuc call share one try, so an exception
                        // from the subclass handler is also reported through onGetUserInfoFail
                        // with the JSON-error text.
                        UserInfo userInfo = GsonUtil.GsonToBean(data.toString(), UserInfo.class);
                        if(userInfo!=null){
                            onGetUserInfoSuc(userInfo);

                        }else{
                            // An empty message marks missing data or a null mapping result, as
                            // opposed to the localized text used when mapping throws.
                            onGetUserInfoFail("");
                        }
                    } catch (Exception e) {
                        onGetUserInfoFail(BaseAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                }else{
                    onGetUserInfoFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onGetUserInfoFail(message);
            }
        });
    }

}
