/*
 * Exchanges the stored token pair for a new login result, delivered as a LoginBean through
 * onRefreshSuc. refreshToken builds its body from the tokens held in Hawk, adds the shared fields
 * and posts asynchronously. Tokens must therefore be stored in Hawk before calling. When offline,
 * only a toast appears and no callback runs.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.LoginBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 刷新token
 * */
public abstract class RefreshTokenReq {

    /**
     *
     * @param accessToken access_token
     * @param refreshToken refresh_token
     * */
    public void refreshToken( String accessToken, String refreshToken){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject params = new JSONObject();
        // Both tokens fall back to "" through Hawk's default, so with nothing stored the request
        // is sent with two empty strings.
        params.put("accessToken", Hawk.get("HNYBACCESSTOKEN", ""));
        params.put("refreshToken", Hawk.get("HNYBREFRESHTOKEN", ""));
        new OtherParmsUtil().setOtherParam(params);
        MyHttpUtil.httpPost("/app/login/forward/acct/newLogin", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    try{
                        // Malformed data throws here and is handled by the catch below.
                        LoginBean bean = GsonUtil.GsonToBean(str, LoginBean.class);
                        // A null bean is reported as an empty error string, like null data.
                        if(null != bean){
                            onRefreshSuc(bean);
                        }else{
                            onRefreshFail("");
                        }
                    }catch (Exception e){
                        // getClass() here names the anonymous callback class, so the message is
                        // that class name followed by the localized parse-error text.
                        onRefreshFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Null data is reported with an empty error string.
                    onRefreshFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRefreshFail(msg);
            }
        });
    }
    public abstract void  onRefreshSuc(LoginBean bean);
    public abstract void onRefreshFail(String err);
}
