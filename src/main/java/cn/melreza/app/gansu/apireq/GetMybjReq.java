/*
 * Requests one page of the signed-in user's business records and gives the parsed result to a
 * subclass through the two abstract callbacks. getBj builds a JSON body from four things: the
 * user's certificate number, the business-type code stored in Hawk under HNYBYWLX (falling back to
 * ChooseYwlxPop.DEFAULT_YWLXBEAN), the page number, and a fixed page size of 10. It adds an
 * optional status filter, then posts the body. With no network connection it only shows a toast,
 * and neither callback runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.WdbjBean;
import cn.melreza.app.gansu.pop.ChooseYwlxPop;
import cn.melreza.app.gansu.ui.MyBanJianActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * describe：获取我的办件接口
 */
public abstract class GetMybjReq {

    public void getBj(int pageNum,int bjType) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // If reading the user info throws UserException, the stack trace is printed and the
            // request still goes out without a certno field.
            jsonObject.put("certno", UserController.getUserInfo().getCertNo());
        } catch (UserException e) {
            e.printStackTrace();
        }
        jsonObject.put("bizType", Hawk.get("HNYBYWLX",ChooseYwlxPop.DEFAULT_YWLXBEAN).getYwlxCode());
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("pageSize", 10);
        // BJ_TYPE_ALL sends no chkStas at all. DSH maps to 0, YBJ maps to 2, and any other type
        // maps to -1.
        if (bjType!=MyBanJianActivity.BJ_TYPE_ALL) {
            if (bjType==MyBanJianActivity.BJ_TYPE_DSH) {
                jsonObject.put("chkStas", 0);
            } else if(bjType==MyBanJianActivity.BJ_TYPE_YBJ){
                jsonObject.put("chkStas", 2);
            }else{
                jsonObject.put("chkStas", -1);
            }
        }
        MyHttpUtil.httpPost("/app/manage/forward/web/queryUserPsnBizLogByPage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Null data is reported as a failure with an empty message, while a parse result
                // of null reaches neither callback.
                if (data != null) {
                    try {
                        WdbjBean wdbjBean = GsonUtil.GsonToBean(data,WdbjBean.class);
                        if (wdbjBean!=null) {
                            onGetBjListSuc(wdbjBean);
                        }
                    } catch (Exception e) {
                        // getClass() runs inside the anonymous ResultCallback, so the message
                        // starts with that inner class's name (such as GetMybjReq$1), followed by
                        // the JSON-exception string resource.
                        onGetBjListFail(getClass().getName()+ MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetBjListFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onGetBjListFail(error);
            }
        });
    }

    public abstract void onGetBjListFail(String error);

    public abstract void onGetBjListSuc(WdbjBean wdbjBean);
}
