/*
 * Loads news for the tab named 医保动态. getNewsType fetches the tab list, finds that tab by name and
 * requests its first page through getNews. getNews sends results to the abstract hooks and can
 * also be called directly with a tab id and page number for further pages.
 */
package cn.melreza.app.gansu.util;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.GetNewTabReq;
import cn.melreza.app.gansu.model.NewsBean;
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

public abstract class GetXwdtUtil {
    public void getNewsType() {
        new GetNewTabReq() {
            @Override
            public void onGetNewsTabSuc(List<NewsTabBean> tabList) {
                // Every tab with the matching name gets its own request; a failed tab request is
                // dropped without calling either hook.
                if (tabList != null && tabList.size() > 0) {
                    for (int i = 0; i < tabList.size(); i++) {
                        if ("医保动态".equals(tabList.get(i).getColName())) {
                            getNews(tabList.get(i).getColId(), 1);
                        }
                    }
                }
            }

            @Override
            public void onGetNewsTabFail(String msg) {

            }
        }.getTab();
    }

    public void getNews(String typeId, int page) {
        // With no network only a toast appears, and neither hook is called.
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("colId", typeId);
        jsonObject.put("chnlCode", ApiConfig.CHNL_CODE);

        jsonObject.put("pageNum", page);
        // Pages hold ten items; pageNum starts at 1, as getNewsType passes it.
        jsonObject.put("pageSize", 10);
        MyHttpUtil.httpPost("/iep/web/cms/cmscont/selectContBySearchPage", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String newsResult = result.getData();
                // A null data field is reported as success with a null bean, so onGetNewsDataSuc
                // must handle null.
                if (newsResult != null) {
                    try {
                        NewsBean bean = GsonUtil.GsonToBean(newsResult, NewsBean.class);
                        // A body that parses to a null bean calls neither hook.
                        if (bean != null) {
                            onGetNewsDataSuc(bean);
                        }
                    } catch (Exception e) {
                        // getClass here names the anonymous callback class, which is prefixed to
                        // the JSON error message.
                        onGetNewsDataFail(getClass().getName() + MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                } else {
                    onGetNewsDataSuc(null);
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetNewsDataFail(msg);
            }
        });
    }

    public abstract void onGetNewsDataSuc(NewsBean bean);

    public abstract void onGetNewsDataFail(String msg);
}
