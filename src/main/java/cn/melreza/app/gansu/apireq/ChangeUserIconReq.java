/*
 * Uploads a new avatar as a Base64 string together with an access token read from Hawk storage,
 * posting both to the updateIcon endpoint. A non-null data field calls onChangeHeadSuc(true) and a
 * null one calls onChangeHeadSuc(false); only transport errors reach onChangeHeadFail. Subclasses
 * therefore have to treat the success callback's boolean as the real outcome.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/**
 * 修改头像
 *
 */

public abstract class ChangeUserIconReq {

    /**
     * 修改头像
     * @param base64
     */
    public void changeUserIcon(String base64) {
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The Base64 string is sent exactly as given; no size or format check happens here.
        jsonObject.put("icon", base64);
        // The token is read from Hawk at call time, so it must already be stored under this key
        // before the upload.
        jsonObject.put("accessToken", Hawk.get("HNYBACCESSTOKEN"));
        MyHttpUtil.httpPost("/app/login/forward/userAccount/updateIcon", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    onChangeHeadSuc(true);
                } else {
                    // Null data is reported through the success callback with false, not through
                    // onChangeHeadFail.
                    onChangeHeadSuc(false);
                }
            }

            @Override
            public void onError(Result result, String exceptionDesc) {
                onChangeHeadFail( exceptionDesc);
            }
        });
    }

    /**
     * 修改头像成功
     *
     * @param result
     */
    public abstract void onChangeHeadSuc(boolean result);

    /**
     * 修改头像失败
     *
     * @param failCause
     */
    public abstract void onChangeHeadFail(String failCause);
}
