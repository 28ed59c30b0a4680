/*
 * Fetches face-verification start parameters from the initFaceAuth endpoint and delivers either a
 * parsed MotionParamBean or a failure text to abstract callbacks. The caller passes a
 * certificate-type code such as the constants declared here, a return URL and optionally an ID
 * number and name. When the ID number is empty, the logged-in user's name and certificate number
 * from UserController are sent instead. Response handling is the same as in the other request
 * classes: null data, a parse exception or a transport error all end in onGetMotionParamFail.
 */
package cn.melreza.app.gansu.apireq;

import android.text.TextUtils;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MotionParamBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 获取阿里云认证参数
 */

public abstract class AliMotionParamReq {



    /**
     * 港澳居民居住证
     */
    public static final String RESIDENCE_PERMIT_HK_MC = "RESIDENCE_PERMIT_HK_MC";
    /**
     * 港澳居民来往内地通行证
     */
    public static final String HOME_VISIT_PERMIT_HK_MC = "HOME_VISIT_PERMIT_HK_MC";
    /**
     * 居民身份证
     */
    public static final String IDENTITY_CARD = "IDENTITY_CARD";
    /**
     *台湾居民居住证
     */
    public static final String RESIDENCE_PERMIT_TAIWAN = "RESIDENCE_PERMIT_TAIWAN";
    /**
     *台湾居民来往大陆通行证
     */
    public static final String HOME_VISIT_PERMIT_TAIWAN = "HOME_VISIT_PERMIT_TAIWAN";

/**
 * cerType is sent under the key bizCode, and the string constants above are values for it;
 * returnUrl is passed through unchanged.
 */
public   void getMotionParam(String cerType,String returnUrl,String inputIdcard,String inputName){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
    jsonObject.put("returnUrl", returnUrl);
    jsonObject.put("bizCode", cerType);
    // 未传入证件号时使用当前登录用户的信息
    if(TextUtils.isEmpty(inputIdcard)){
        // Only inputIdcard is tested: when it is empty inputName is ignored even if given, and
        // when it is set inputName is sent as is, even if empty.
        try {
            jsonObject.put("name",  UserController.getUserInfo().getName());
            jsonObject.put("idcard", UserController.getUserInfo().getCertNo());
        } catch (UserException e) {
            // If user info cannot be read, the stack trace is printed and the request is still
            // posted without name and idcard.
            e.printStackTrace();
        }
    }else{
        jsonObject.put("name", inputName);
        jsonObject.put("idcard", inputIdcard);
    }


        MyHttpUtil.httpPost("/app/login/forward/aliFace/initFaceAuth", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // The result code is not checked; a non-null data string is parsed
                        // straight into MotionParamBean.
                        MotionParamBean informationBean = GsonUtil.GsonToBean(data, MotionParamBean.class);
                        if (informationBean != null) {
                            onGetMotionParamSuc(informationBean);
                        }
                    } catch (Exception e) {
                        // The message begins with the anonymous callback's class name, because
                        // getClass() is evaluated inside the ResultCallback.
                        onGetMotionParamFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetMotionParamFail("");
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onGetMotionParamFail(exceptionDesc);
            }
        });
    }

    /**
     * 获取认证流水号及唯一标识
     */
    private String getOutOrderNumber() {
        // The result is the prefix followed by date.getTime() and then unixDate as decimal digits;
        // both are epoch milliseconds read moments apart, so the two numbers are usually equal or
        // differ by a few milliseconds.
        long unixDate = Calendar.getInstance().getTimeInMillis();
        StringBuilder orderCode = new StringBuilder("QHYLBZ");
        Date date = new Date();
        orderCode.append(date.getTime());
        orderCode.append(unixDate);
        return orderCode.toString();
    }

    /**
     * 获取阿里云认证参数成功
     *
     * @param informationBean
     */
    public abstract void onGetMotionParamSuc(MotionParamBean informationBean);

    /**
     * 获取阿里云认证参数失败
     *
     */
    public abstract void onGetMotionParamFail(String failCause);
}
