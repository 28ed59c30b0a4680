/*
 * Lists the devices a user has authorized and returns them as DeviceBean objects. getDevicesList
 * posts the account, the certificate number and fixed authFlag and devChannel values. The callback
 * then parses the data into a list for getDevicesListSuc, or reports getDevicesListFail. With no
 * network a toast is shown and neither hook is called.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.DeviceBean;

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
 * 获取设备列表
 */
public abstract class GetDevicesListReq {

    public void getDevicesList(String uact,String certNo){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uact", uact);
        jsonObject.put("certNo", certNo);
        // authFlag "0" and devChannel "3" are fixed; devChannel matches the value
        // DeleteDeviceAuthReq sends.
        jsonObject.put("authFlag", "0");
        jsonObject.put("devChannel", "3");

        MyHttpUtil.httpPost("/app/manage/queryAppDevAuthInfo", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                // Unlike most sibling requests, null data is not an error here: it yields an empty
                // list through getDevicesListSuc.
                if (data != null) {
                    try{
                        List<DeviceBean> devices = GsonUtil.jsonToList(data,DeviceBean.class);

                        getDevicesListSuc(devices);
                    }catch (Exception e){
                       getDevicesListFail(MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                }else{
                    getDevicesListSuc(new ArrayList<DeviceBean>());
                }



            }

            @Override
            public void onError(Result result, String message) {
                getDevicesListFail(message);
            }
        });
    }
    public abstract void getDevicesListSuc(List<DeviceBean> devices);
    public abstract void getDevicesListFail(String errorMessage);
}
