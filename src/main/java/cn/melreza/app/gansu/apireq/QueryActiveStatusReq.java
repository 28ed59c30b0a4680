/*
 * Checks the account's ecAuthStatus and, when it passes, runs a face-result lookup before
 * reporting success. queryStatus posts to the access-token lookup, and only an ecAuthStatus of "3"
 * continues to getLinkUrl. That method asks AliMotionResultReq for a result and requires a
 * non-empty linkUrl. On that path, the cached user record is updated and stored in Hawk, and a
 * sticky EventBus event is posted before onGetActiveStatusSuc runs, so subscribers that register
 * later still receive it. Other outcomes end in onGetActiveStatusFail, except the offline case,
 * which only shows a toast.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询电子凭证激活状态
 * */
public abstract class QueryActiveStatusReq {
    public void queryStatus(boolean isOnResume){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();

        // The request body is empty and no shared fields are added.
        MyHttpUtil.httpPost("/app/login/forward/locUser/findByAccessToken", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    try{
                        AuthStatusBean bean = GsonUtil.GsonToBean(str, AuthStatusBean.class);
                        // The comparison is on the string "3"; a null status or a value such as
                        // "03" goes to the failure branch.
                        if ("3".equals(bean.getEcAuthStatus())){
                            getLinkUrl();
                        }else{
                            onGetActiveStatusFail("医保电子凭证未激活");
                        }
                    }catch (Exception e){
                        onGetActiveStatusFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Unlike most requests here, null data is reported with the parse-error text
                    // rather than an empty string.
                    onGetActiveStatusFail(getClass().getName()+context.getString(R.string.string_json_exception));
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetActiveStatusFail(msg);
            }
        });
    }

    /**
     * 启动阿里人脸解析人脸，获取linkUrl
     *
     */
    protected void getLinkUrl(){
        // getLinkUrl is protected, so a subclass can replace the second step while keeping the
        // status check in queryStatus.
        AliMotionResultReq req = new AliMotionResultReq() {
            @Override
            public void onGetMotionResultSuc(AuthResultBean bean) {
                // TextUtils.isEmpty treats both a null and an empty linkUrl as a failed check.
                if(TextUtils.isEmpty(bean.getLinkUrl())){
                    onGetActiveStatusFail("人脸检测未通过");
                }else{
                    try {
                        UserInfo userInfo = UserController.getUserInfo();
                        // The state is set on the in-memory user before it is saved, then the
                        // event is posted, then the callback runs, so anything reacting to the
                        // event finds the stored value already "3".
                        userInfo.setCrtfState("3");
                        Hawk.put("HNYBUSER_INFO", userInfo);
                        EventBus.getDefault().postSticky("yss_card_active_suc");
                        onGetActiveStatusSuc(bean);
                    } catch (UserException e) {
                        e.printStackTrace();
                        onGetActiveStatusFail("");
                    }

                }

            }

            @Override
            public void onGetMotionResultFail(String msg) {
                onGetActiveStatusFail(msg);
            }
        };
        // The motion-result request is started with an empty string as its argument.
        req.getMotionResult("");
    }

    public abstract void  onGetActiveStatusSuc(AuthResultBean bean);
    public abstract void onGetActiveStatusFail(String err);
}
