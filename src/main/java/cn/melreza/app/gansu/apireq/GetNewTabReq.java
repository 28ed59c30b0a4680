/*
 * Loads the news column list for the current channel and reports it through onGetNewsTabSuc or
 * onGetNewsTabFail. The body pairs the fixed column code with ApiConfig.CHNL_CODE and is posted to
 * the cms column search endpoint. The reply's data string is parsed as a list of NewsTabBean. When
 * the device is offline a toast is shown and neither callback fires.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NewsTabBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * describe：获取最新资讯栏目接口
 */
public abstract class GetNewTabReq {

    /**
     * Loads the news columns under code CMS00001 for this channel. Parse, empty and transport
     * failures all go to onGetNewsTabFail.
     */
    public void getTab() {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("colCodg", "CMS00001");
        jsonObject.put("chnlCode", ApiConfig.CHNL_CODE);
        MyHttpUtil.httpPost("/iep/web/cms/cmscol/selectCmsColBySearch", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        // The list goes to the subclass without a null or empty check, so handling
                        // such results is left to onGetNewsTabSuc.
                        List<NewsTabBean> newsTabList = GsonUtil.jsonToList(data, NewsTabBean.class);
                        onGetNewsTabSuc(newsTabList);
                    } catch (Exception e) {
                        // Because getClass() is called inside the anonymous callback, the message
                        // prefix is that inner class's name rather than GetNewTabReq's.
                        onGetNewsTabFail(getClass().getName()+ MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNewsTabFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                // Transport errors are forwarded with the library's error text unchanged.
                onGetNewsTabFail(error);
            }
        });
    }

    public abstract void onGetNewsTabFail(String error);

    public abstract void onGetNewsTabSuc(List<NewsTabBean> newsTabList);
}
