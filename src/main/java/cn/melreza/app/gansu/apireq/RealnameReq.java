/*
 * Submits a name and ID number for identity verification and reports success or failure. realName
 * sends fixed certType and crtfState values and adds the access token read from Hawk. It also adds
 * the shared fields from OtherParmsUtil, then posts asynchronously. Any non-null response data
 * counts as success, so onRealNameSuc is only called with true.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 实名认证
 * */
public abstract class RealnameReq {
    /**
     *
     * @param certNo 身份证号
     * @param name 姓名
     * */
    public void realName(String name, String certNo){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();
        params.put("certType", "01");
        params.put("crtfState", "2");
        // realName takes name as its first argument and certNo as its second, the reverse of the
        // javadoc order above.
        params.put("certNo", certNo);

        params.put("name", name);
        // The token is read from local Hawk storage, not passed in by the caller.
        params.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));

        new OtherParmsUtil().setOtherParam(params);
        MyHttpUtil.httpPost("/app/login/forward/userPerson/identify", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                // The response data is not parsed; only its presence is checked.
                if(null != str){
                    onRealNameSuc(true);
                }else{
                    onRealNameFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onRealNameFail(msg);
            }
        });
    }
    public abstract void  onRealNameSuc(boolean isSuc);
    public abstract void onRealNameFail(String err);
}
