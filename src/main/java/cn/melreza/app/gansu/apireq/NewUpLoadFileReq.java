/*
 * Uploads an image given as a base64 string and returns the server's file id through
 * onUploadFileSuc. uploadFile prefixes the data with a JPEG data-URI header and posts it
 * asynchronously. Unlike most requests here, it adds no shared fields from OtherParmsUtil. A
 * missing id goes to the success callback as an empty string rather than to the failure callback,
 * so callers must check for "" before using the id.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 上传咨询文件
 * */
public abstract class NewUpLoadFileReq {

    public void uploadFile( String base64String ,String fileName){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();
        // The caller passes bare base64; a value that already starts with a data: header would get
        // a second prefix.
        params.put("base64String", "data:image/jpg;base64,"+ base64String);
        params.put("fileName", fileName);
        MyHttpUtil.httpPost("/app/helper/forward/helper/insertConsultFile", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    try{
                        // The data is run through the JSON parser as a String, and malformed data
                        // throws into the catch below.
                        String res = GsonUtil.GsonToBean(str, String.class);
                        // A null parse result is taken like null data: no file id.
                        if(null != res){
                            onUploadFileSuc(res);
                        }else{
                            onUploadFileSuc("");
                        }
                    }catch (Exception e){
                        onUploadFileFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Null data is also treated as success, with an empty id.
                    onUploadFileSuc("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onUploadFileFail(msg);
            }
        });
    }
    public abstract void  onUploadFileSuc(String fileId);
    public abstract void onUploadFileFail(String err);
}
