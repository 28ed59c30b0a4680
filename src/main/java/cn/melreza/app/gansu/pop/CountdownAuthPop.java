/*
 * Shows a bottom sheet with a title and HTML content rendered in a WebView, and keeps its confirm
 * button disabled while a five-second countdown runs on its label. Title and content are stored in
 * fields so the update methods can be called before or after onCreate: values set earlier are
 * applied when the views are bound, and later ones are pushed to the views directly. The agreement
 * checkbox row starts hidden, and only updateText reveals it; while it is visible, confirm
 * requires the box to be checked. The close icon reports cancel and dismisses, but confirm only
 * notifies the listener, which must dismiss the sheet itself.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class CountdownAuthPop extends BottomPopupView {

    private OnItemClickedListener listener;
    private WebView webContent;
    private TextView btnSure;
    private LinearLayout llAgree;
    private CheckBox mCkAgree;
    private TextView tvTitle;
    /**
     * Kept so that onCreate can apply values passed to the constructor or to the update methods
     * before the views existed.
     */
    private String title;
    private String content;
    private final String sureText;
    private CountDownTimer countDownTimer;
    /**
     * Total wait before confirm is enabled; with a 1000 ms interval this gives one tick per
     * second.
     */
    private static final long COUNTDOWN_MILLIS = 5 * 1000;
    private static final long COUNTDOWN_INTERVAL = 1000;

    public CountdownAuthPop(Context context, String title, String content) {
        this(context, title, content, "我已知晓");
    }

    public CountdownAuthPop(Context context, String title, String content, String sureText) {
        super(context);
        // Null falls back to default text so the title and confirm label never show "null".
        this.title = title == null ? "提示" : title;
        this.content = content == null ? "" : content;
        this.sureText = sureText == null ? "我已知晓" : sureText;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreate tvTitle is still null, so only the field changes and onCreate shows it
     * later.
     */
    public void updateTitle(String title) {
        this.title = title == null ? "提示" : title;
        if (tvTitle != null) {
            tvTitle.setText(this.title);
        }
    }

    public void setTitle(String title) {
        updateTitle(title);
    }

    /**
     * Reloads the whole WebView page rather than patching it, because loadContent rebuilds the
     * document from the field.
     */
    public void updateContent(String content) {
        this.content = content == null ? "" : content;
        if (webContent != null) {
            loadContent(webContent);
        }
    }

    public void setContent(String content) {
        updateContent(content);
    }

    public void updateText(String title, String content) {
        updateTitle(title);
        updateContent(content);
        // From here on, confirm is blocked until the checkbox is ticked; llAgree is only bound in
        // onCreate, so call this after the popup is created.
        llAgree.setVisibility(View.VISIBLE);
    }

    public void updateTitleAndContent(String title, String content) {
        updateText(title, content);
        // Restarting makes the user wait the full five seconds again for the new text.
        restartCountDown();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        webContent = findViewById(R.id.wv_msg);
        btnSure = findViewById(R.id.btn_pos);
        llAgree = findViewById(R.id.ll_agree);
        mCkAgree = findViewById(R.id.ck_agree);
        tvTitle.setText(title);

        WebSettings settings = webContent.getSettings();
        // With JavaScript off, the content renders as static markup only.
        settings.setJavaScriptEnabled(false);
        settings.setDefaultFontSize(14);
        webContent.setBackgroundColor(Color.TRANSPARENT);
        loadContent(webContent);
        // btnSure was bound just above, so the null guard in restartCountDown passes and the
        // countdown starts on first show.
        restartCountDown();

        // Hidden on first show, so the initial confirm needs no checkbox.
        llAgree.setVisibility(View.GONE);

        // With no listener, taps do nothing; with one, the sheet stays open and the listener
        // decides whether to dismiss.
        btnSure.setOnClickListener(v -> {
            if (listener != null) {

                if (llAgree.getVisibility() == View.VISIBLE) {
                    if (!mCkAgree.isChecked()) {
                        ToastUtils.showShortToast(getResources().getString(R.string.string_regist_pagree));
                        return;
                    }
                }
                listener.onSureClick();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
            // Dismisses even when no listener is set, unlike confirm.
            dismiss();
        });

        findViewById(R.id.tv_yhxy).setOnClickListener(v -> {
            WebViewActivity.lunch(getContext(), "用户协议", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions", true);
        });

        findViewById(R.id.tv_yszc).setOnClickListener(v -> {
            WebViewActivity.lunch(getContext(), "隐私政策", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2", true);
        });

    }

    public void restartCountDown() {
        // Called before onCreate, this does nothing; onCreate starts the countdown itself.
        if (btnSure == null) {
            return;
        }
        // Cancels any running timer so two timers never write to the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 重置倒计时按钮状态和计时器开始时间
        btnSure.setEnabled(false);
        btnSure.setAlpha(0.5f);
        // Shows 5 at once before the first tick; this literal must change together with
        // COUNTDOWN_MILLIS.
        updateButtonText(btnSure, 5);
        // 开始计时
        countDownTimer = createCountDownTimer().start();
    }

    private void updateButtonText(TextView button, int seconds) {
        button.setText(sureText + "(" + seconds + "s)");
    }

    private void loadContent(WebView webView) {
        // Content is inserted raw as body HTML, inside a page whose viewport and CSS fit images to
        // the width and set 14px text.
        webView.loadDataWithBaseURL(null, "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>" +
                "body{margin:0;color:#303133;font-size:14px;line-height:1.5;}" +
                "img{max-width:100%;height:auto;}" +
                "</style>" +
                "</head><body>" + content + "</body></html>", "text/html", "UTF-8", null);
    }

    private CountDownTimer createCountDownTimer() {
        return new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive slightly under whole seconds, so ceil keeps the label on whole
                // numbers: 4300 ms left gives 4.3, rounded up to 5, giving labels 5 down to 1
                // instead of 4 down to 0.
                int seconds = (int) Math.ceil(millisUntilFinished / 1000.0);
                updateButtonText(btnSure, seconds);
            }

            @Override
            public void onFinish() {
                // The only place the button is re-enabled, at full opacity with the plain label.
                btnSure.setEnabled(true);
                btnSure.setAlpha(1.0f);
                btnSure.setText(sureText);
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it no longer touches the button after removal; nulling it lets a
        // later restart create a fresh one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_countdown_auth_pop;
    }

    public interface OnItemClickedListener {
        void onCancelClick();

        void onSureClick();
    }
}
