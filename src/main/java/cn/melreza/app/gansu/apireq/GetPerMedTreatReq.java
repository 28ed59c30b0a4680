/*
 * Requests a person's medical treatment information for one insurance relation and gives the
 * parsed PerMedTreatBean to a subclass. The body carries psnNo, psnInsuRltsId and a fixed
 * valiFlag, and is posted to the getPerMedTreatInfo endpoint. Null data, parse exceptions and
 * transport errors are reported through onGetPerMedTreatFail. Offline, only a toast is shown.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.PerMedTreatBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * describe：获取个人医疗待遇信息
 */
public abstract class GetPerMedTreatReq {

    public void getPerMedTreat(String psnNo, String psnInsuRltsId) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("psnNo", psnNo);
        jsonObject.put("psnInsuRltsId", psnInsuRltsId);
        // valiFlag is always sent as the string "1", not a number, and callers have no parameter
        // to change it.
        jsonObject.put("valiFlag", "1");
        MyHttpUtil.httpPost("/app/data/forward/getPerMedTreatInfo", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        PerMedTreatBean perMedTreatBean = GsonUtil.GsonToBean(data,PerMedTreatBean.class);
                        // A null bean after parsing triggers neither callback, whereas GetNewsReq
                        // reports the same case as a failure.
                        if (perMedTreatBean != null) {
                            onGetPerMedTreatSuc(perMedTreatBean);
                        }
                    } catch (Exception e) {
                        // The message prefix is the anonymous callback's class name, since
                        // getClass() runs inside it.
                        onGetPerMedTreatFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetPerMedTreatFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onGetPerMedTreatFail(error);
            }
        });
    }

    public abstract void onGetPerMedTreatFail(String error);

    public abstract void onGetPerMedTreatSuc(PerMedTreatBean perMedTreatBean);
}
