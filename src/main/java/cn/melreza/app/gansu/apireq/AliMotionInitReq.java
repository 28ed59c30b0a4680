/*
 * Requests the parameters needed to start a face verification from the verInitFaceAuthRegist
 * endpoint, sending certificate type and number, name, nation and a fixed biz_code. The response
 * data string is parsed with GsonUtil into an InitFaceBean and handed to onGetMotionParamSuc. Null
 * data or a parse exception goes to onGetMotionParamFail instead, as do transport errors.
 * Subclasses implement both callbacks to receive the outcome.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.InitFaceBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 初始化阿里云认证参数（新的初始化人脸识别接口）
 *
 */

public abstract class AliMotionInitReq {

    /**
     * 获取阿里云认证参数(新的初始化人脸识别接口)
     * @param certType
     * @param certNo
     * @param userName
     * @param nation
     */
    public void initMotionParam(String certType, String certNo, String userName, String nation) {
        // When offline only a toast appears and no callback is invoked.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("certType", certType);
        // The server keys differ from the parameter names: certNo is sent as idcard and userName
        // as name.
        jsonObject.put("idcard", certNo);
        jsonObject.put("name", userName);
        jsonObject.put("nation", nation);
        // biz_code is a constant and does not vary with certType, which is sent separately.
        jsonObject.put("biz_code", "DATA_DIGITAL_BIZ_CODE_FACE_VERIFICATION");

        MyHttpUtil.httpPost("/app/login/forward/aliFace/verInitFaceAuthRegist", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // The result code is not inspected; any non-null data string is treated as a
                // payload to parse.
                String data = result.getData();
                if (data != null) {
                    try {
                        InitFaceBean initFaceBean = GsonUtil.GsonToBean(data, InitFaceBean.class);
                        if (initFaceBean != null) {
                            onGetMotionParamSuc(initFaceBean);
                        }
                    } catch (Exception e) {
                        // getClass() runs inside the anonymous ResultCallback, so the message
                        // starts with that callback's class name followed by the localized
                        // JSON-error string.
                        onGetMotionParamFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data yields an empty string as the failure cause.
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
     * 获取阿里云认证参数成功
     * @param initFaceBean
     */
    public abstract void onGetMotionParamSuc(InitFaceBean initFaceBean);

    /**
     * 获取阿里云认证参数失败
     *
     */
    public abstract void onGetMotionParamFail(String failCause);
}
