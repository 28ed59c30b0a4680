/*
 * Fetches a city list and hands it to a subclass as CityListBean objects. getAllCity posts an
 * optional city code, parses the response data with GsonUtil.jsonToList and calls getAllCitySuc.
 * Empty data or a request error goes to getAllCityFail instead. With no network a toast is shown
 * and neither hook runs.
 */
package cn.melreza.app.gansu.apireq;

import android.text.TextUtils;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.CityListBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 获取地级市城市列表
 */
public abstract class GetAllCityReq {
    public void getAllCity(String cityCode){

        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // A null or empty cityCode leaves the body with no fields at all, so the request goes out
        // without a cityCode.
        if(!TextUtils.isEmpty(cityCode)){
            jsonObject.put("cityCode", cityCode);
        }


        MyHttpUtil.httpPost("/app/areaCode/forward/queryAllCity", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // An empty string is treated like null here, as a failure with an empty message.
                // Only non-empty data is parsed into CityListBean items.
                if (!TextUtils.isEmpty(data)) {
                    // No try/catch surrounds this parse, so an exception thrown by jsonToList does
                    // not reach getAllCityFail.
                    List<CityListBean> cityList = GsonUtil.jsonToList(data,CityListBean.class);
                    getAllCitySuc(cityList);
                } else {
                    getAllCityFail("");
                }
            }

            @Override
            public void onError(Result result, String message) {
                getAllCityFail(message);
            }
        });

    }
    public abstract void getAllCitySuc(List<CityListBean> cityList);
    public abstract void getAllCityFail(String errorMessage);
}
