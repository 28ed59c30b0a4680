/*
 * Submits a user's feedback text and attached file ids, tagged with the logged-in user's ID
 * number, name and phone. feedback builds the body, posts it, and reports through onFeedBackSuc or
 * onFeedBackFail, which a subclass implements. Offline, only a toast appears and neither hook
 * runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 意见反馈
 */
public abstract class FeedBackReq {
    public void feedback(String csltCont,String fileIds){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("csltCont",csltCont);
        // Each UserController.getUserInfo() call may throw UserException. The catch only prints
        // the trace, so the request is still sent, without whichever identity fields come at or
        // after the failing call.
        try {
            jsonObject.put("inqerIdcard",UserController.getUserInfo().getCertNo());
            jsonObject.put("inqerName",UserController.getUserInfo().getName());
            jsonObject.put("inqerTel",UserController.getUserInfo().getMobile());
        } catch (UserException e) {
            e.printStackTrace();
        }
        jsonObject.put("fileIds",fileIds);

        MyHttpUtil.httpPost("/app/helper/forward/helper/insertConsult", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Any non-null data counts as success and the hook always gets true; the content
                // of data is not read.
                if (data != null) {
                    onFeedBackSuc(true);
                } else {
                    onFeedBackFail("");
                }
            }

            @Override
            public void onError(Result result, String message) {

                onFeedBackFail(message);
            }
        });
    }
    public abstract void onFeedBackSuc(boolean b);
    public abstract void onFeedBackFail(String msg);
}
