/*
 * Requests a new image captcha and hands the parsed ImgCodBean to a subclass. getImgCode posts an
 * empty body. The callback parses non-null data with GsonUtil.GsonToBean and calls
 * onGetImgCodeSuc. It calls onGetImgCodeFail on null data, a parse exception or a request error.
 * Offline, a toast is shown and no hook runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.ImgCodBean;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 获取图形验证码
 */
public abstract class GetImgCodeReq {
    public void getImgCode(){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        MyHttpUtil.httpPost("/app/login/forward/acct/newCodeImage", new JSONObject(), new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try{
                        ImgCodBean codBean = GsonUtil.GsonToBean(data,ImgCodBean.class);
                        // If parsing yields null, neither hook is called, so the caller gets no
                        // outcome for this request.
                        if(codBean != null){
                            onGetImgCodeSuc(codBean);
                        }

                    }catch (Exception e){
                        // Exceptions from the parse or from onGetImgCodeSuc land here. The message
                        // is the anonymous callback's class name followed by the
                        // string_json_exception text.
                        onGetImgCodeFail(getClass().getName()+MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                }else{
                    onGetImgCodeFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onGetImgCodeFail(message);
            }
        });
    }
    public abstract void onGetImgCodeSuc(ImgCodBean imgCode);
    public abstract void onGetImgCodeFail(String errorMessage);
}
