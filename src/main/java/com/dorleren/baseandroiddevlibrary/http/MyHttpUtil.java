/*
 * Configures the shared OkHttp client and sends JSON POST requests, passing each reply to a
 * ResultCallback. Call init first, because it installs the client that carries the
 * CryptoInterceptor and logging that every later httpPost goes through. httpPost attaches the
 * stored access token when one exists, builds the URL from ApiConfig.BASE_SERVICE_URL, and sends
 * the body from ApiParameter.getParam. A code of 0 goes to onSuccess. Login-invalid codes clear
 * the session keys and, at most once per five seconds, show a toast and post a sticky EventBus
 * string. Other codes and transport failures go to onError.
 */
package com.dorleren.baseandroiddevlibrary.http;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.security.CryptoException;
import com.dorleren.baseandroiddevlibrary.security.CryptoLog;
import com.dorleren.baseandroiddevlibrary.security.interceptor.CryptoInterceptor;
import com.dorleren.baseandroiddevlibrary.security.key.KeyManager;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class MyHttpUtil {

    // 登录失效事件的最小处理间隔（ms），防止多个请求同时失效时重复提示
    private static final long LOGIN_INVALID_EVENT_INTERVAL_MS = 5000L;
    /**
     * This field holds an elapsedRealtime stamp and starts at 0. For example, if one event is
     * handled at 12,000 ms, a second at 15,000 ms is skipped because only 3,000 ms have passed,
     * and a third at 17,001 ms is handled.
     */
    private static volatile long sLastLoginInvalidHandledAt;

    public static void init(long connectTimeout, long readTimeout) {
        // Application interceptors run in the order they are added. The logger therefore sees each
        // request after CryptoInterceptor has handled it, and sees each response before
        // CryptoInterceptor does.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CryptoInterceptor())  //数据安全拦截器
                .addInterceptor(new LoggerInterceptor("hnyb", true))
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(client);
    }

    public static void httpPost(String url, JSONObject param, final ResultCallback resultCallback) {
        // The token is read from Hawk on every call, so a refreshed or cleared token takes effect
        // on the next request.
        final String token = Hawk.get("HNYBACCESSTOKEN");
        PostStringBuilder postStringBuilder;
        // A null or empty token sends only the channel header. Every request always carries
        // "channel: app".
        if (!TextUtils.isEmpty(token)) {
            postStringBuilder = OkHttpUtils.postString()
                    .addHeader("accessToken", token)
                    .addHeader("channel", "app");
        } else {
            postStringBuilder = OkHttpUtils.postString().addHeader("channel", "app");
        }
        String finalUrl = ApiConfig.BASE_SERVICE_URL + url;
        // url must not be null here, since equals is called on it.
        if(url.equals(Api.GET_USER_BIZ_PAGE)){
            // replace acts on the whole joined URL, so a matching segment in the base URL is
            // rewritten too.
            finalUrl = finalUrl.replace("hsa-pss-forward/","hsa-pss-pw/");
        }
        postStringBuilder.url(finalUrl)
                .content(ApiParameter.getParam(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new OkHttpCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Crypto failures are logged with their stack trace, and the caller gets a
                        // fixed user-facing message. Other exceptions are passed on as their
                        // toString text.
                        if (e instanceof CryptoException) {
                            CryptoLog.e("【数据安全通道异常】"+e.getMessage()+"\n"+ Log.getStackTraceString(e));
                            resultCallback.onError(null, "数据加解密异常，请稍后重试");
                        } else {
                            resultCallback.onError(null, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(Result response, int id) {
                        if (response.getCode() == 0) {
                            resultCallback.onSuccess(response);
                        }
                        else if (Result.isLoginInvalid(response.getCode())) {
                            // Session keys are cleared on every invalid reply, even when the toast
                            // and event are skipped by the interval check.
                            KeyManager.getInstance().clearSessionKeys();
                            long now = SystemClock.elapsedRealtime();
                            if (now - sLastLoginInvalidHandledAt > LOGIN_INVALID_EVENT_INTERVAL_MS) {
                                sLastLoginInvalidHandledAt = now;
                                ToastUtils.showLongToast(response.getMessage());
                                // The event is posted as sticky, so a subscriber that registers
                                // later still receives the last "other_device_login" or
                                // "token_time_out" string. In this branch resultCallback is never
                                // called.
                                EventBus.getDefault().postSticky(response.getCode() == Result.CODE_OTHER_DEVICE_LOGIN ?
                                        "other_device_login" : "token_time_out");
                            }
                        } else {
                            resultCallback.onError(response, response.getMessage());
                        }
                    }
                });
    }

}
