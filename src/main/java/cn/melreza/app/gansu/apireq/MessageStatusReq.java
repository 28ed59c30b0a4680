/*
 * Sends a single message id to the server and reports the outcome through onMsgReadSuc or
 * onMsgReadFail. setMsgStatus checks connectivity, adds the shared fields through OtherParmsUtil
 * and posts asynchronously. When offline, only a toast appears and no callback runs.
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

public abstract class MessageStatusReq {
    public void setMsgStatus( String msgId){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();

        params.put("msgId", msgId);

        new OtherParmsUtil().setOtherParam(params);
        MyHttpUtil.httpPost("/app/msg/editSinglestas", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                // Any non-null data counts as success; the data itself is never parsed.
                if(null != str){
                    try{
                        onMsgReadSuc();
                    }catch (Exception e){
                        // Nothing is parsed in the try, so this branch only catches an exception
                        // thrown by the subclass's onMsgReadSuc, which is then reported with the
                        // parse-error text.
                        onMsgReadFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Null data is reported with an empty error string.
                    onMsgReadFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onMsgReadFail(msg);
            }
        });
    }
    public abstract void  onMsgReadSuc();
    public abstract void onMsgReadFail(String err);
}
