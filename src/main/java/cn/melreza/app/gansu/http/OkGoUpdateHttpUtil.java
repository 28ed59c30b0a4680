/*
 * Implements the update library's HttpManager so that the app's own version check and an
 * OkHttpUtils file download act as its network layer. asyncPost ignores the URL and parameters it
 * receives and answers through a CheckUpdateReq version check. download streams the file into the
 * given directory and name, and relays start, progress, result and errors to the library's
 * FileCallback.
 */
package cn.melreza.app.gansu.http;

import cn.melreza.app.gansu.apireq.CheckUpdateReq;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述：App 更新的网络请求实现
 */

public class OkGoUpdateHttpUtil implements HttpManager {
    /****
     * 用来检测版本更新的
     */
    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // The anonymous CheckUpdateReq turns its success and failure hooks into the update
        // library's onResponse and onError, and passes the message string through unchanged.
        new CheckUpdateReq() {
            @Override
            public void onCheckVersionSuc(String msg) {
                callBack.onResponse(msg);
            }

            @Override
            public void onCheckVersionFail(String msg) {
                callBack.onError(msg);
            }
        }.checkVersion();
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
    }

    /**
     * FileCallBack is built with the target directory and file name, and each of its callbacks is
     * forwarded to the matching method of the library's callback.
     */
    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        try {
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(path, fileName) {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            callback.onProgress(progress, total);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only the exception's message reaches the library, and getMessage can
                            // return null for some exceptions.
                            callback.onError(e.getMessage());
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            callback.onResponse(response);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // Relayed so the library hears of the download before any progress
                            // arrives.
                            super.onBefore(request, id);
                            callback.onBefore();
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or started. Failures
            // during the transfer come through onError above with the exception's own message,
            // while this path sends a fixed message.
            e.printStackTrace();
            callback.onError("下载apk异常");
        }
    }
}
