/*
 * Hosts a WebView that loads the URL from the launching Intent and exposes a FaceBridge object to
 * the page's scripts. When the page calls takeFacePhoto, its options are copied into the
 * FacePhotoControl singleton, a listener is registered, and FacePhotoActivity is started. That
 * listener turns each capture outcome into a JavaScript call back into the page through callPage,
 * which runs on the UI thread.
 */
package com.syrirex.ro.mvp.h5App.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syrirex.ro.hardware.facemanager.FacePhotoActivity;
import com.syrirex.ro.hardware.facemanager.FacePhotoBean;
import com.syrirex.ro.hardware.facemanager.FacePhotoControl;
import com.syrirex.ro.hardware.facemanager.FacePhotoListener;
import com.syrirex.sdk.R;

/**
 * SDK 的 H5 容器：加载启动参数中 "loadUrl" 的页面，返回键先在页面内后退；
 * 页面经 android.takeFacePhoto 调起人脸拍照，结果回传页面的 photoData / photoCancel / photoError
 */
public class WebMainActivity extends Activity {

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_main);
        tvTitle = findViewById(R.id.tv_web_title);
        webView = findViewById(R.id.web_main);
        findViewById(R.id.tv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to reach the android bridge object.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在本容器中
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        // Registered as window.android, so the page calls android.takeFacePhoto(...).
        webView.addJavascriptInterface(new FaceBridge(), "android");

        String url = getIntent().getStringExtra("loadUrl");
        // With no loadUrl extra, nothing is loaded and the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** 页面调用的拍照接口 */
    public class FaceBridge {
        @JavascriptInterface
        public void takeFacePhoto(boolean alive, boolean checkFace, boolean autoOnly, boolean manualOnly,
                                  boolean frontCamera, String manualBtnContent) {
            // Bridge methods run on a WebView background thread, so the setup and startActivity
            // are moved to the UI thread.
            runOnUiThread(() -> {
                FacePhotoControl control = FacePhotoControl.getInstance();
                control.setAlive(alive);
                control.setCheckFace(checkFace);
                control.setAutoOnly(autoOnly);
                control.setManualOnly(manualOnly);
                control.setFrontCamera(frontCamera);
                control.setManualBtnContent(manualBtnContent);
                // Each call replaces the listener, so only the most recent page request receives
                // results.
                control.setPhotoListener(new FacePhotoListener() {
                    @Override
                    public void photoData(FacePhotoBean bean) {
                        JsonObject result = new JsonObject();
                        result.addProperty("code", bean.getCode());
                        // 自动拍照为 Base64，手动拍照为照片地址
                        result.addProperty("photo", (bean.getCode() == 101 ? bean.getPhotoBase64() : bean.getPhotoUrl()).get(0));
                        result.addProperty("containFace", bean.isContainFace());
                        // JsonObject.toString gives a JSON literal that is also valid JavaScript,
                        // for example photoData({"code":101,"photo":"...","containFace":true}).
                        callPage("photoData(" + result + ")");
                    }

                    @Override
                    public void photoCancel() {
                        callPage("photoCancel()");
                    }

                    @Override
                    public void photoError(Throwable throwable) {
                        // String.valueOf turns a null message into the text null, and
                        // JsonPrimitive quotes and escapes it so the script stays valid.
                        callPage("photoError(" + new JsonPrimitive(String.valueOf(throwable.getMessage())) + ")");
                    }
                });
                startActivity(new Intent(WebMainActivity.this, FacePhotoActivity.class));
            });
        }
    }

    private void callPage(String script) {
        // evaluateJavascript must run on the UI thread, and the listener may be called from
        // another thread; the null callback discards the script's return value.
        runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the activity is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
