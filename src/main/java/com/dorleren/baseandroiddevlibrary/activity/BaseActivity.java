/*
 * Base for activities that build their screen through abstract hooks called from onCreate, with a
 * helper for a transparent status bar and a single tracked loading popup. showLoading and
 * dismissLoading share mLoadingPop, so at most one popup is held at a time.
 */
package com.dorleren.baseandroiddevlibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * Activity 基类：onCreate 中依次 setContentView(setLayoutResouceId()) → initView → initData。
 * 字体缩放由 Application 注册的生命周期回调（FontDisplayUtil）统一处理，这里不再处理。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private BasePopupView mLoadingPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since subclasses look up their views there.
        setContentView(setLayoutResouceId());
        initView(savedInstanceState);
        initData();
    }

    /**
     * 布局id
     */
    protected abstract int setLayoutResouceId();

    /**
     * 初始化控件，布局已设置
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据，在 initView 之后
     */
    protected abstract void initData();

    /**
     * 状态栏透明，页面根布局的背景延伸到状态栏下；根布局保留状态栏高度的内边距，内容不被遮挡。
     * 在 setContentView 之后调用（initView 中）。
     */
    public void setStatusBarTransparent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        // root is null if this is called before setContentView, and then the inset padding is
        // skipped.
        if (root != null) {
            root.setFitsSystemWindows(true);
            // Asks for a new inset pass so the padding applies now rather than at some later
            // layout.
            root.requestApplyInsets();
        }
    }

    /**
     * 显示加载框；已有加载框时先关掉旧的，同一时间只有一个。
     */
    public void showLoading() {
        dismissLoading();
        mLoadingPop = new XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .asCustom(new LoadingPop(this))
                .show();
    }

    public void dismissLoading() {
        if (mLoadingPop != null) {
            mLoadingPop.dismiss();
            // Cleared so that a second dismissLoading does nothing.
            mLoadingPop = null;
        }
    }
}
