/*
 * Opens the 智能监管 menu in the AEYESDKManager SDK instead of a web view. An access token read from
 * Hawk storage is appended to the URL as a query parameter, and the result is handed to the SDK in
 * a Bundle under the loadUrl key.
 */
package cn.melreza.app.gansu.jumptask.jumps;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melreza.app.gansu.jumptask.JumpTask;
import cn.melreza.app.gansu.model.MenuData;

import com.syrirex.sdk.AEYESDKManager;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

/***
 * 类的描述：智能监管特殊化内容
 *
 */

public class JumpZNJGTask extends JumpTask {
    @Override
    public void startJump(Activity context, MenuData data, int flag) {
        startZNJGSdk(context, data, flag);
    }

    /****
     * 带上accessToken打开智能监管SDK
     */
    private void startZNJGSdk(Activity context, MenuData data, int flag) {
        //拿数据

        String url = data.getAndroidUrl();
        String tempurl = "";
        // The token is read under the HNYBACCESSTOKEN key with an empty default, so a missing
        // token still produces accessToken= with no value.
        String accessToken = Hawk.get("HNYBACCESSTOKEN", "");
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                tempurl = url + "&accessToken=" + accessToken;
            } else {
                tempurl = url + "?accessToken=" + accessToken;
            }
        }
        // tempurl stays empty only when the URL was null or empty, so this toast covers exactly
        // that case.
        if (TextUtils.isEmpty(tempurl)) {
            ToastUtils.showLongToast("链接为空");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", tempurl);

        // The SDK is started through its singleton with only this bundle.
        AEYESDKManager.getInstance().start(bundle);
    }

}
