/*
 * Hosts a web page in a WebView under an optional native title bar, started through lunch with
 * title, URL and title-visibility extras. initView reads the extras and configures the WebView,
 * and initData, which BaseActivity runs afterwards, loads the URL. The page reaches native code
 * through a JavaScript object named android. gotoScan opens the scanner, and onActivityResult
 * hands the scanned text back as a call to the page's scanCodeResult function. Back presses walk
 * the WebView history before the activity closes.
 */
package cn.melreza.app.gansu.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.ui.CustomScannerActivity;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * H5 页面容器：标题栏 + WebView，页面可通过 JS 对象 "android"（MyJavaScriptInterFace）调用原生能力
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "showTitle";

    private WebView mWebView;

    /**
     * @param showTitle 是否显示原生标题栏
     */
    public static void lunch(Context context, String title, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    public static void lunch(Context context, String title, String url) {
        // Convenience overload that always shows the title bar.
        lunch(context, title, url, true);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText(intent.getStringExtra(EXTRA_TITLE));
        // A missing extra defaults to true, so the bar stays visible unless a caller passes false.
        findViewById(R.id.rl_title).setVisibility(intent.getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        // JavaScript has to be on, both for the page's calls into the android object and for the
        // scanCodeResult call made through evaluateJavascript.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转仍在本 WebView 中打开
        mWebView.setWebViewClient(new WebViewClient());
        // Registered before initData loads the URL, because an added interface only appears in
        // pages loaded after the call.
        mWebView.addJavascriptInterface(new MyJavaScriptInterFace(this, mWebView), "android");
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 页面调用 scanCode() 时打开扫码页，结果在 onActivityResult 中回传页面
     */
    public void gotoScan() {
        // Posted to the UI thread because calls made through a JavaScript interface arrive on a
        // WebView background thread.
        runOnUiThread(() -> new IntentIntegrator(this)
                .setCaptureActivity(CustomScannerActivity.class)
                .initiateScan());
    }

    /**
     * 扫码结果以 scanCodeResult("内容") 回传页面，取消扫码则不回调。
     * 其余结果（如 PictureSelector 裁剪）由 super 分发给各自的 Fragment。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so other request codes still reach their handlers; parseActivityResult
        // returns null for results that did not come from the scanner.
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            // Gson quotes and escapes the content, so a result like ab"c becomes the JS literal
            // "ab\"c" and cannot break the call's syntax.
            String argument = new Gson().toJson(result.getContents());
            mWebView.evaluateJavascript("scanCodeResult(" + argument + ")", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
