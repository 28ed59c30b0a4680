/*
 * Loads guide content for a tips code and delivers it to a subclass as a TipContentBean. Most
 * requests in this package branch on whether data is null. This one instead checks
 * result.getCode() and forwards the server's own message when the code is not 0. Offline, a toast
 * is shown and no callback runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.TipContentBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.Api;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * describe：服务引导内容获取
 */
public abstract class GetPopContentReq {

        public void getPopContent(String tipsCode) {
                if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
                        ToastUtils.showShortToast(R.string.string_network_error);
                        return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tipsCode",tipsCode);
                MyHttpUtil.httpPost(Api.GET_POP_CONTENT, jsonObject, new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                                // Only code 0 is parsed. Any other code sends result.getMessage()
                                // to the failure callback.
                                if (result.getCode() == 0) {
                                        String data = result.getData();
                                        try {
                                                // Data is not null-checked before parsing, and the
                                                // parsed bean is passed on without a null check.
                                                TipContentBean tipContentBean  = GsonUtil.GsonToBean(data,TipContentBean.class);
                                                onGetPopContentSuc(tipContentBean);
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                                // Parse failures report a fixed Chinese message
                                                // instead of the class-name-plus-resource text used
                                                // by the other requests.
                                                onGetPopContentFail("获取内容失败");
                                        }
                                } else {
                                        onGetPopContentFail(result.getMessage());
                                }
                        }

                        @Override
                        public void onError(Result result, String error) {
                                onGetPopContentFail(error);
                        }
                });
        }

        public abstract void onGetPopContentFail(String error);

        public abstract void onGetPopContentSuc(TipContentBean tipContentBean);
}
