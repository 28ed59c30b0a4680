/*
 * Lets the signed-in user open a medical service card after face verification. showProxy turns two
 * ranges of the agreement text into links to local HTML pages. btn_active shows a loading state
 * and starts AliPayMotionUtil with the user's certificate type, number, name and nation. On
 * success, whether from the in-place callback or from onNewIntent through dealMotionResult, the
 * link URL in the AuthResultBean goes to OpenYssCardUtil.jump2Ybdzpz and the screen closes; a
 * failure shows the message and keeps the screen open for another try.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;
import cn.melreza.app.gansu.util.OpenYssCardUtil;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

/**
 * 开通医疗服务卡
 */
public class OpenYssCardActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_open_yss_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE, 1);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_active).setOnClickListener(this);
        showProxy();
    }

    @Override
    protected void initData() {

    }

    private void showProxy() {

        // The span offsets below index into this string resource. Its text must be at least 26
        // characters long and must put the two link labels at those positions, or setSpan throws
        // an IndexOutOfBoundsException.
        final String agreement = getString(R.string.string_yb_xy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.lunch(OpenYssCardActivity.this, "医保电子凭证相关协议", "file:android_asset/user-agreement.html");
            }

            // Sets only the color without calling super, so the link text is drawn in #3B71E8
            // without the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3B71E8"));
            }
        };

        ClickableSpan guidelinesSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.lunch(OpenYssCardActivity.this, "人脸识别认证服务须知", "file:android_asset/service-guidelines.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3B71E8"));
            }
        };

        // Characters 2 to 13 open the agreement page and characters 15 to 25 open the guidelines
        // page. End offsets are exclusive, which leaves character 14 as plain text between the two
        // links.
        spannableStringBuilder.setSpan(agreementSpan, 2, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(guidelinesSpan, 15, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = findViewById(R.id.tv_proxy);
        tv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and neither link would respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_active) {
            // The loading state set here is cleared by dismissLoading in either callback.
            showLoading();
            try {
                String certNo = UserController.getUserInfo().getCertNo();
                String user = UserController.getUserInfo().getName();
                String certType = UserController.getUserInfo().getCertType();
                String nation = UserController.getUserInfo().getNation();
                AliPayMotionUtil aliPayMotionUtil = new AliPayMotionUtil() {
                    @Override
                    protected void onMotionSuc(AuthResultBean bean) {
                        OpenYssCardUtil.jump2Ybdzpz(OpenYssCardActivity.this, bean.getLinkUrl());
                        dismissLoading();
                        finish();
                    }

                    @Override
                    protected void onMotionFail(String msg) {
                        // Failure keeps the screen open, unlike in MotionFaceActivity, so the user
                        // can tap btn_active again.
                        dismissLoading();
                        ToastUtils.showLongToast(msg);
                    }
                };

                aliPayMotionUtil.startMotion(this, certType, certNo, user, nation,
                        "hnyb://cn.melreza.app.hainan.ysscard/ysscard?type=110", true);
            } catch (UserException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * app正常运行时阿里回调的地址
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AliPayMotionUtil aliPayMotionUtil = new AliPayMotionUtil() {
            @Override
            protected void onMotionSuc(AuthResultBean bean) {
                dealMotionResult(bean);
            }

            @Override
            protected void onMotionFail(String msg) {
                ToastUtils.showLongToast(msg);
            }
        };
        // Only a non-empty certify id triggers the result lookup; success goes through
        // dealMotionResult, and failure only shows the message.
        if (!TextUtils.isEmpty(aliPayMotionUtil.getmCertifyId())) {
            aliPayMotionUtil.getMotionResult(aliPayMotionUtil.getmCertifyId());
        }
    }

    /**
     * 处理刷脸成功之后回调的结果
     */
    private void dealMotionResult(AuthResultBean authResultBean) {
        // Same steps as the in-place success callback: open the returned link URL, clear the
        // loading state, then close.
        OpenYssCardUtil.jump2Ybdzpz(this, authResultBean.getLinkUrl());
        dismissLoading();
        finish();
    }

}
