/*
 * Fetches one page of articles for a given column id and gives the parsed NewsBean to a subclass.
 * getNews posts colId, the channel code, pageNum and a fixed pageSize of 10. Null data, a null
 * parsed bean and a parse exception are all reported through onGetNewsDataFail. When offline, the
 * method shows a toast and makes no request.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NewsBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * describe：获取资讯接口
 */
public abstract class GetNewsReq {

    /**
     * These are predefined column codes a caller can pass as colId. GetNewTabReq uses the
     * neighbouring code CMS00001 to ask for the column list itself.
     */
    public static final String TYPE_ZCFG = "CMS00002";
    public static final String TYPE_YBDT = "CMS00003";

    /**
     * pageNum is sent unchanged. With the fixed page size of 10, a caller advances it by one for
     * each further page of results.
     */
    public void getNews(String colId,    int pageNum) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("colId", colId);
        jsonObject.put("chnlCode", ApiConfig.CHNL_CODE);
        jsonObject.put("pageNum", pageNum);
        jsonObject.put("pageSize", 10);
        MyHttpUtil.httpPost("/iep/web/cms/cmscont/selectContBySearchPage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    try {
                        NewsBean newsBean = GsonUtil.GsonToBean(data,NewsBean.class);
                        // A null parse result counts as failure with an empty message.
                        if (newsBean!=null) {
                            onGetNewsDataSuc(newsBean);
                        } else {
                            onGetNewsDataFail("");
                        }
                    } catch (Exception e) {
                        // The catch also covers any exception thrown by onGetNewsDataSuc, which is
                        // then reported through onGetNewsDataFail. The message is the anonymous
                        // callback class name plus the JSON-exception string.
                        onGetNewsDataFail(getClass().getName()+ MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNewsDataFail("");
                }
            }

            @Override
            public void onError(Result result, String error) {
                onGetNewsDataFail(error);
            }
        });
    }

    public abstract void onGetNewsDataFail(String error);

    public abstract void onGetNewsDataSuc(NewsBean newsBean);
}
