/*
 * Fetches the work-guide list as a JSON array and passes it to onGetGuideListSuc as WorkGuideBean
 * objects. getGuideList posts an empty body without shared fields, asynchronously. When offline,
 * only a toast appears and no callback runs.
 */
package cn.melreza.app.gansu.apireq;

import android.content.Context;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.WorkGuideBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 查询工作指引列表
 * */
public abstract class WorkGuideReq {

    /**
     * The constructor sets no state; each call to getGuideList stands alone.
     */
    public WorkGuideReq(){}

    public void getGuideList(){
        Context context = MyAppliciation.getAppliciationContext();
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject params = new JSONObject();

        MyHttpUtil.httpPost("/hsa-local-test/api/pgs/gw/csc/iep/web/kbc/amType/selectAmTypeBySearch", params, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String str = result.getData();
                if(null != str){
                    try{
                        // jsonToList expects a JSON array; a non-array or malformed value throws
                        // into the catch below.
                        List<WorkGuideBean> res = GsonUtil.jsonToList(str, WorkGuideBean.class);
                        // When the parsed list is null, neither callback runs; an empty list still
                        // goes to onGetGuideListSuc.
                        if(null != res){
                            onGetGuideListSuc(res);
                        }
                    }catch (Exception e){
                        // getClass() here names the anonymous callback class, followed by the
                        // localized parse-error text.
                        onGetGuideListFail(getClass().getName()+context.getString(R.string.string_json_exception));
                    }
                }else{
                    // Null data is reported with an empty error string.
                    onGetGuideListFail("");
                }
            }

            @Override
            public void onError(Result result, String msg) {
                onGetGuideListFail(msg);
            }
        });
    }

    public abstract void  onGetGuideListSuc(List<WorkGuideBean> list);
    public abstract void onGetGuideListFail(String err);
}
