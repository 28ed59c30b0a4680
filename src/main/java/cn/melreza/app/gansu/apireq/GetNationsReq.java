/*
 * Fetches the nation code list and passes it to a subclass through onNationListSuc or
 * onNationListFail. getNations posts a body whose only field is type NAT_REGN_CODE to
 * Api.GET_NATION_LIST and parses the reply's data string as a list of NationBean. When offline it
 * shows a toast and returns without calling either callback.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NationBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * describe：民族获取
 */
public abstract class GetNationsReq {

    public void getNations() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "NAT_REGN_CODE");
        MyHttpUtil.httpPost(Api.GET_NATION_LIST, jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // The parsed list is handed on without a null or empty check, so the
                        // subclass receives whatever jsonToList returns.
                        List<NationBean> nationBeanList = GsonUtil.jsonToList(data, NationBean.class);
                        onNationListSuc(nationBeanList);
                    } catch (Exception e) {
                        // A parse exception becomes a failure whose text is the anonymous callback
                        // class name plus the JSON-exception string.
                        onNationListFail(getClass().getName()+ MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    // Null data is reported as a failure with an empty message, not as an empty
                    // list.
                    onNationListFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onNationListFail(error);
            }
        });
    }

    public abstract void onNationListFail(String error);

    public abstract void onNationListSuc(List<NationBean> nationBeanList);
}
