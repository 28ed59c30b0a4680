/*
 * Opens WebViewActivity for a URL after appending the access token stored in Hawk under
 * "HNYBACCESSTOKEN", which defaults to empty.
 */
package cn.melreza.app.gansu.util;

import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.gansu.web.WebViewActivity;

import com.orhanobut.hawk.Hawk;

public class StartWebviewUtil {
    public static void startWebview(Context context, String name, String url){

        String uri = "";
        String accessToken = Hawk.get("HNYBACCESSTOKEN", "");

        if(!TextUtils.isEmpty(url)) {
            // Picks the separator: "page?x=1" becomes "page?x=1&accessToken=T", and "page" becomes
            // "page?accessToken=T". An empty stored token still appends "accessToken=".
            if (url.contains("?")) {
                uri = url + "&accessToken=" + accessToken;
            } else {
                uri = url + "?accessToken=" + accessToken;
            }
        }
            // A null or empty url leaves uri empty, so nothing is launched.
            if (TextUtils.isEmpty(uri)) {
                return;
            }
       WebViewActivity.lunch(context, name, uri, true);
    }

}
