/*
 * Shows one news item passed in as a serialized NewsBean.ListBean. Its HTML body goes into a
 * WebView, and the title, time and source go into TextViews that are hidden when their field is
 * empty. actionStart puts the item under "newsData" and initData reads it back.
 * ArticleWebViewClient keeps link navigation inside the WebView except for document-like links,
 * and after each page finishes it calls imgReset to scale images to the view's width.
 */
package cn.melreza.app.gansu.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NewsBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 消息详情页
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    private TextView mTvTitle;

    private TextView mTvMsgTime;

    private TextView mTvMsgContent;

    private TextView mTvContSourc;

    /**
     * Null when the activity was started without the "newsData" extra; initData then leaves every
     * view as laid out.
     */
    private NewsBean.ListBean data;

    private TextView mTvMsgTitle;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_centertitle);
        mTvTitle.setText(getResources().getString(R.string.string_msg_detail));
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
        mTvContSourc = findViewById(R.id.tv_msg_contsouce);
        mTvMsgTitle = findViewById(R.id.tv_msg_title);

        mWebView = findViewById(R.id.webview);
        // JavaScript must stay on because imgReset works by loading a javascript: URL into this
        // WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new ArticleWebViewClient());
    }

    private void imgReset() {
        // Caps every img at 100% of the page width with height auto, so wide images shrink and
        // keep their aspect ratio instead of forcing horizontal scrolling.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i]; " +
                " img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    @Override
    protected void initData() {
        data = (NewsBean.ListBean) getIntent().getSerializableExtra("newsData");

        if (data != null) {
            // Loaded with a null base URL, so the body's links and images need absolute URLs to
            // resolve.
            mWebView.loadDataWithBaseURL(null, data.getCont(), "text/html", "utf-8", null);
            try {
                // A non-zero release time is formatted by StringUtils.transferLongToDate, and zero
                // hides the time. Any exception thrown here is printed and leaves the time view in
                // its laid-out state.
                if (!"null".equals(data.getRlsTime()) && data.getRlsTime() != 0) {
                    mTvMsgTime.setVisibility(View.VISIBLE);
                    mTvMsgTime.setText(StringUtils.transferLongToDate(Long.valueOf(data.getRlsTime())));
                } else {
                    mTvMsgTime.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the release-time branch, so a non-empty precise time wins: it shows the
            // view and replaces any formatted date, even when a zero release time had hidden it.
            if (!TextUtils.isEmpty(data.getPreciseTime())) {
                mTvMsgTime.setVisibility(View.VISIBLE);
                mTvMsgTime.setText(data.getPreciseTime());
            }

            if (!TextUtils.isEmpty(data.getContSouc())) {
                mTvContSourc.setVisibility(View.VISIBLE);
                mTvContSourc.setText("内容来源：" + data.getContSouc());
            } else {
                mTvContSourc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getTtl())) {
                mTvMsgTitle.setVisibility(View.VISIBLE);
                mTvMsgTitle.setText(data.getTtl());
            } else {
                mTvMsgTitle.setVisibility(View.GONE);
            }
        }
    }

    public static void actionStart(Context context, NewsBean.ListBean data) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsData", data);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private class ArticleWebViewClient extends WebViewClient {

        /**
         * Fires for the body and for every page loaded later through links, so images are rescaled
         * on each page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links that look like downloads or office or PDF documents go to another app through
            // ACTION_VIEW, or say so when no app can open them. All others load inside this WebView.
            if (!TextUtils.isEmpty(url) && url.contains("type=fileDownload") ||
                    url.contains(".doc") || url.contains(".docx") || url.contains(".xls") || url.contains(".xlsx") || url.contains(".ppt") || url.contains(".pptx") || url.contains(".pdf")) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortToast("没有可以打开此文件的应用");
                }
                // Both branches return true, so the WebView never loads a URL on its own; the else
                // branch loads it explicitly.
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }

    }

}
