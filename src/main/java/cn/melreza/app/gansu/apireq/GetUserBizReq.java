/*
 * Queries the signed-in user's business records with chkStas 0, returning the first page of 10 and
 * sending an empty bizType. A call with type 1 acts as a probe: if the server answers with code 0,
 * it issues a second call with type 2. Type 2 adds a start date seven days back. Any type other
 * than 1 parses its reply and delivers a WdbjBean. A non-zero code, null data, a parse exception
 * or a transport error at either stage goes to onGetUserBizFail. Offline, only a toast appears.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.WdbjBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * describe：查询个人待审核业务记录；
 * type 为 1 时请求成功后转为 type 2 再查询，type 为 2 时只查询近7天内创建的记录
 */
public abstract class GetUserBizReq {

    public void getUserBiz(int type) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // If UserException is thrown, the stack trace is printed and the request is sent
            // without certno.
            jsonObject.put("certno", UserController.getUserInfo().getCertNo());
        } catch (UserException e) {
            e.printStackTrace();
        }
        // bizType is sent as an empty string, not read from Hawk as GetMybjReq does.
        jsonObject.put("bizType", "");
        jsonObject.put("pageNum", 1);
        jsonObject.put("pageSize", 10);
        jsonObject.put("chkStas", 0);
        // beginCrteTime is today minus seven days, formatted as yyyy-MM-dd in the device's default
        // time zone. A call on the 10th of a month sends the 3rd of that month, and a call on the
        // 3rd rolls back into the previous month.
        if (type == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String beginCrteTime = df.format(calendar.getTime());
            jsonObject.put("beginCrteTime", beginCrteTime);
        }
        MyHttpUtil.httpPost("/app/manage/forward/web/queryUserPsnBizLogByPage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                if (result.getCode() == 0) {
                    // A type 1 call ignores the data in its own reply and re-queries with type 2.
                    // The type 2 call runs its own network check and makes its own callbacks.
                    if (type == 1) {
                        getUserBiz(2);
                    } else {
                        String data = result.getData();
                        if (data != null) {
                            try {
                                WdbjBean wdbjBean = GsonUtil.GsonToBean(data,WdbjBean.class);
                                // A null parsed bean reaches neither callback.
                                if (wdbjBean!=null) {
                                    onGetUserBizSuc(wdbjBean);
                                }
                            } catch (Exception e) {
                                onGetUserBizFail(getClass().getName()+ MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                            }
                        } else {
                            onGetUserBizFail("");
                        }
                    }
                } else {
                    // A non-zero code at either stage passes the server's message to the failure
                    // callback.
                    onGetUserBizFail(result.getMessage());
                }
            }

            @Override
            public void onError(Result result, String error) {
                onGetUserBizFail(error);
            }
        });
    }

    public abstract void onGetUserBizFail(String error);

    public abstract void onGetUserBizSuc(WdbjBean wdbjBean);
}
