/*
 * Looks up a person's insurance enrolment records by psnNo and returns them as a list of
 * PsnInfoBean. Missing or empty data counts as success with an empty list. The subclass therefore
 * sees onGetPsnInfoFail only for parse exceptions and transport errors. With no network it sees
 * neither callback, only a toast.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.PsnInfoBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：获取个人参保信息
 */
public abstract class GetPsnInfoReq {

    public void getPsnInfo(String psnNo) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("psnNo", psnNo);
        MyHttpUtil.httpPost("/web/pw/queryInsPsnList", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        List<PsnInfoBean> psnInfoBeanList = GsonUtil.jsonToList(data, PsnInfoBean.class);
                        // A null or empty parsed list is replaced by a new ArrayList, so
                        // onGetPsnInfoSuc never receives null.
                        if (psnInfoBeanList != null && !psnInfoBeanList.isEmpty()) {
                            onGetPsnInfoSuc(psnInfoBeanList);
                        } else {
                            onGetPsnInfoSuc(new ArrayList<PsnInfoBean>());
                        }
                    } catch (Exception e) {
                        // The failure text is the anonymous callback class name plus the
                        // JSON-exception string resource.
                        onGetPsnInfoFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data also counts as success with no records, whereas most other
                    // requests here report it as a failure.
                    onGetPsnInfoSuc(new ArrayList<PsnInfoBean>());
                }
            }

            @Override
            public void onError(Result result, String error) {
                onGetPsnInfoFail(error);
            }
        });
    }

    public abstract void onGetPsnInfoFail(String error);

    public abstract void onGetPsnInfoSuc(List<PsnInfoBean> psnInfoBeanList);
}
