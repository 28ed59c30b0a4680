/*
 * Fetches one page of messages from one of two server lists and passes the parsed entries to the
 * subclass through onMsgListSuc, or a reason string through onMsgListFail. getMsgList checks
 * connectivity and builds the JSON body. It lets OtherParmsUtil add its shared fields, then posts
 * asynchronously, so results arrive only through the two abstract callbacks. When the device is
 * offline, a toast is shown and neither callback runs.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MessageBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.OtherParmsUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 消息中心
 * */
public abstract class MessageCenterReq {
    /**
     * @param listType 列表类型：1 请求 getPwWbstList，其它请求 getWbstMsg
     * */
    public void getMsgList(int pageNo, int pageSize, int listType){
        // The context is captured here and used later inside the callback to look up the
        // parse-error string.
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        String url = "";
        JSONObject params = new JSONObject();
        params.put("pageNum", pageNo);

        params.put("pageSize", pageSize);
        // msgType is the same for both list types; only the request path depends on listType.
        params.put("msgType", 101);
        new OtherParmsUtil().setOtherParam(params);
        // Any listType other than 1, including 0 or a negative value, selects getWbstMsg.
        if(1 == listType){
            url = "/app/web/forward/msg/getPwWbstList";
        }else{
            url = "/app/web/forward/msg/getWbstMsg";
        }
        MyHttpUtil.httpPost(url, params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    try{
                        MessageBean bean = GsonUtil.GsonToBean(str, MessageBean.class);
                        // If GsonToBean yields null, getList throws, and the catch below reports
                        // it as a parse failure.
                        onMsgListSuc(bean.getList());
                    }catch (Exception e){
                        // Inside the anonymous callback, getClass() names the anonymous class (for
                        // example MessageCenterReq$1), so the message is that name followed by the
                        // localized parse-error text.
                        onMsgListFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Null data is reported with an empty error string.
                    onMsgListFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onMsgListFail(msg);
            }
        });
    }
    public abstract void  onMsgListSuc( List<MessageBean.ListBean> list);
    public abstract void onMsgListFail(String err);
}
