/*
 * Extends BaseActivity so an activity can insert a title bar into its own layout and then
 * configure that bar. An initTitleBar overload must run after setContentView: it takes the first
 * child of android.R.id.content, inflates R.layout.title_bar or takes a caller's view, turns a dp
 * height into pixels and attaches the bar in one of three styles. The two inflating overloads
 * store the bar's child views in fields that the setters below use. So every setter except
 * setTitleBarText needs one of those overloads to have run first.
 */
package com.dorleren.baseandroiddevlibrary.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorleren.baseandroiddevlibrary.R;

/**
 * 可以设置自定义标题栏样式 也可以使用默认的布局
 */

public abstract class BaseTitleBarActivity extends BaseActivity {

    /**
     * 设置标题栏 样式 默认样式  【所有界面内容从标题栏下面开始 标题栏不是悬浮
     * 调用 setContentView 后调用 可以有返回值，可通过返回值对自定义布局进行调整
     */
    public static final int TITLE_BAR_LINEAR_LAYOUT = 0;
    /**
     * 标题栏添加在内容之后，内容顶部留出标题栏高度的内边距 标题栏不是悬浮的
     * 调用 setContentView 后调用 可以有返回值，可通过返回值对自定义布局进行调整
     */
    public static final int TITLE_BAR_ORTHER_ABOVE = 1;
    /**
     * 标题栏添加在内容之后 标题栏是悬浮的
     * 调用 setContentView 后调用  可以有返回值，可通过返回值对自定义布局进行调整
     * 内容区域布局可添加
     * android:fitsSystemWindows="true"
     * 属性适应
     */
    public static final int TITLE_BAR_ORTHER_SUSPEND = 2;



    /**
     * Bar height in dp; the inflating overloads convert it with (int)(dp * density + 0.5f), so at
     * density 3.0 it becomes (int)(120.5) = 120 px.
     */
    private int titleBarHeight = 40;//dp

    /**
     * Root of the inflated bar; the visibility, background and alpha setters act on it.
     */
    private LinearLayout llTitleHead;

    /**
     * Left click area that holds an icon and a text; the setters show one of the two and hide the
     * other.
     */
    private FrameLayout btnTitleLeft;
    private ImageView ivTitleLeft;
    private TextView tvTitleLeft;

    private TextView tvTopTitle;

    /**
     * Right click area that holds an icon, a text and a separate scan icon. The scan icon is
     * hidden only by the text setters.
     */
    private LinearLayout btnTitleRight;
    private ImageView ivTitleRight;
    private ImageView ivTitleScan;
    private TextView tvTitleRight;


    /**
     * Set true whenever an inflating overload attaches a bar; setTitleBarVisibility keeps it in
     * step with the bar's visibility.
     */
    private boolean isTitleVisibility = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the linear style, so the bar goes first in the root layout.
     */
    public View initTitleBar() {
        return initTitleBar(TITLE_BAR_LINEAR_LAYOUT);
    }

    public View initTitleBar(int titleBarStyle) {
        ViewGroup mView = findViewById(android.R.id.content);
        // The first child of the content frame is the root set by setContentView, so calling this
        // earlier gives null. That root must be a ViewGroup, or the cast fails.
        mView = (ViewGroup) mView.getChildAt(0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bar is inflated with no parent, so its layout root gets no layout params; its height
        // comes only from the LayoutParams built below.
        View view = inflater.inflate(R.layout.title_bar, null);
        //设置标题栏 高度
        int titleBarHigthtPx = (int) (titleBarHeight * getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBarHigthtPx);

        switch (titleBarStyle) {
            case TITLE_BAR_LINEAR_LAYOUT:
                // Index 0 puts the bar before the existing content, so in a vertical root the
                // content starts below it.
                mView.addView(view, 0, layoutParam);
                break;
            case TITLE_BAR_ORTHER_ABOVE:
                // The original first child receives top padding equal to the bar height, and its
                // other padding stays as it was. The bar is then appended last, so it draws over
                // that padded space. If the root has no child, getChildAt(0) is null here.
                mView.getChildAt(0).setPadding(mView.getChildAt(0).getPaddingLeft(),
                        titleBarHigthtPx, mView.getChildAt(0).getPaddingRight(),
                        mView.getChildAt(0).getPaddingBottom());
                mView.addView(view, layoutParam);
                break;
            case TITLE_BAR_ORTHER_SUSPEND:
                // The bar is appended with no padding, so the content stays underneath and the bar
                // floats over it.
                mView.addView(view, layoutParam);
                break;
            // With any other style value the bar is never attached, yet the lookups below still
            // bind the fields to its detached views.
            default:
                break;
        }

        // These fields are replaced on every call, so after a second call the setters act on the
        // newest bar, while an earlier bar stays in the layout.
        ivTitleLeft = view.findViewById(R.id.iv_title_left);
        tvTitleLeft = view.findViewById(R.id.tv_title_left);
        btnTitleLeft = view.findViewById(R.id.btn_title_left);
        tvTopTitle = view.findViewById(R.id.tv_top_title);
        ivTitleRight = view.findViewById(R.id.iv_title_right);
        ivTitleScan = view.findViewById(R.id.iv_title_scan);
        tvTitleRight = view.findViewById(R.id.tv_title_right);
        btnTitleRight = view.findViewById(R.id.btn_title_right);
        llTitleHead = view.findViewById(R.id.ll_title_head);
        // Shows the bar even if the layout hides it by default.
        llTitleHead.setVisibility(View.VISIBLE);
        isTitleVisibility = true;
        return view;
    }

    /**
     * 适配沉浸式状态栏模式
     * 调用 setContentView 后调用 可以有返回值，可通过返回值对自定义布局进行调整
     * 内容区域布局可添加
     * android:fitsSystemWindows="true"
     * 属性适应
     *
     * @param titleBarStyle   标题栏样式
     * @param fitSystemWindow 是否预留出状态栏区域
     * @return 标题栏视图
     */
    public View initTitleBar(int titleBarStyle, boolean fitSystemWindow) {
        ViewGroup mView = findViewById(android.R.id.content);
        mView = (ViewGroup) mView.getChildAt(0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.title_bar, null);
        //设置标题栏 高度
        int titleBarHigthtPx = (int) (titleBarHeight * getResources().getDisplayMetrics().density + 0.5f);
        // The status bar height becomes the bar's top padding and is added to its height, so the
        // 40dp row still sits below the status bar. For example, 120 px plus a 72 px status bar
        // gives 192 px. In the above style, that larger value also becomes the content's top
        // padding.
        if (fitSystemWindow) {
            view.setPadding(view.getPaddingLeft(), getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
            titleBarHigthtPx += getStatusBarHeight();
        }
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBarHigthtPx);

        switch (titleBarStyle) {
            case TITLE_BAR_LINEAR_LAYOUT:
                mView.addView(view, 0, layoutParam);
                break;
            case TITLE_BAR_ORTHER_ABOVE:
                mView.getChildAt(0).setPadding(mView.getChildAt(0).getPaddingLeft(),
                        titleBarHigthtPx, mView.getChildAt(0).getPaddingRight(),
                        mView.getChildAt(0).getPaddingBottom());
                mView.addView(view, layoutParam);
                break;
            case TITLE_BAR_ORTHER_SUSPEND:
                mView.addView(view, layoutParam);
                break;
            default:
                break;
        }

        // Binds the same fields as the one-argument overload, so the setters target this bar from
        // now on.
        ivTitleLeft = view.findViewById(R.id.iv_title_left);
        tvTitleLeft = view.findViewById(R.id.tv_title_left);
        btnTitleLeft = view.findViewById(R.id.btn_title_left);
        tvTopTitle = view.findViewById(R.id.tv_top_title);
        ivTitleRight = view.findViewById(R.id.iv_title_right);
        ivTitleScan = view.findViewById(R.id.iv_title_scan);
        tvTitleRight = view.findViewById(R.id.tv_title_right);
        btnTitleRight = view.findViewById(R.id.btn_title_right);
        llTitleHead = view.findViewById(R.id.ll_title_head);
        llTitleHead.setVisibility(View.VISIBLE);
        isTitleVisibility = true;
        return view;
    }

    /**
     * Attaches a view supplied by the caller and returns nothing. None of the bar fields are
     * updated, so the setters keep acting on any bar inflated earlier, or on null fields.
     */
    public void initTitleBar(int titleBarStyle, View view) {
        // The height is a fixed 48dp and ignores titleBarHeight; at density 3.0 it is (int)(144.5)
        // = 144 px.
        int barHeightPx = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        ViewGroup mView = findViewById(android.R.id.content);
        mView = (ViewGroup) mView.getChildAt(0);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeightPx);

        switch (titleBarStyle) {
            case TITLE_BAR_LINEAR_LAYOUT:
                mView.addView(view, 0, layoutParam);
                break;
            case TITLE_BAR_ORTHER_ABOVE:
                // Here the bar is appended before the padding is set. With an empty root, child 0
                // would be the bar itself, so the bar would get the padding.
                mView.addView(view, layoutParam);
                mView.getChildAt(0).setPadding(mView.getChildAt(0).getPaddingLeft(),
                        barHeightPx, mView.getChildAt(0).getPaddingRight(),
                        mView.getChildAt(0).getPaddingBottom());
                break;
            case TITLE_BAR_ORTHER_SUSPEND:
                mView.addView(view, layoutParam);
                break;
            default:
                break;
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimen is missing, and getDimensionPixelSize(0)
        // throws Resources.NotFoundException instead of leaving the initial 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    /**
     * GONE removes the bar from layout, so in the linear style the content moves up. In the above
     * style the content's added top padding stays.
     */
    public void setTitleBarVisibility(boolean visibility) {
        if (visibility) {
            llTitleHead.setVisibility(View.VISIBLE);
            isTitleVisibility = true;
        } else {
            llTitleHead.setVisibility(View.GONE);
            isTitleVisibility = false;
        }
    }

    /**
     * 设置 标题背景颜色
     */
    public void setTitleBarBackgroundColor(int color) {
        llTitleHead.setBackgroundColor(color);
    }

    /**
     * 设置 标题背景图
     */
    public void setTitleBarBackgroundResource(int resid) {
        llTitleHead.setBackgroundResource(resid);
    }

    /**
     * 设置标题栏透明度
     *
     * @param alpha  0~255
     */
    public void setTitleBarAlpha(int alpha) {
        // mutate() gives this view its own drawable state, so the alpha does not spread to other
        // views sharing the same background resource. This needs a background to be set, and it
        // changes only the background, not the bar's icons or text. 0 is fully transparent and 255
        // opaque.
        Drawable drawable = llTitleHead.getBackground();
        drawable.mutate().setAlpha(alpha);
    }

    /**
     * 设置主题内容
     */
    public void setTitleBarText(String text) {
        // The only setter that checks for null, so it does nothing if no bar was inflated.
        if (tvTopTitle != null) {
            tvTopTitle.setText(text);
        }
    }

    /**
     * 设置 主题颜色
     */
    public void setTitleBarTextColor(int color) {
        tvTopTitle.setTextColor(color);
    }

    /**
     * 设置主题字体大小
     */
    public void setTitleBarTextSize(float textSize) {
        // TextView.setTextSize(float) reads the value as sp.
        tvTopTitle.setTextSize(textSize);
    }

    /**
     * 左边按钮为返回键
     */
    public void setTitleBarLeftBack() {
        btnTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.GONE);
        // The whole left area, not just the icon, finishes the activity when tapped.
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置左边按钮图标
     */
    public void setTitleBarLeftIcon(int resid) {
        btnTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setImageResource(resid);
    }

    /**
     * 设置标题栏左边按钮点击事件
     */
    public void setTitleBarLeftOnClick(View.OnClickListener listener) {
        // Shows the icon with whatever image it already has; the listener goes on the container.
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.GONE);
        btnTitleLeft.setVisibility(View.VISIBLE);
        btnTitleLeft.setOnClickListener(listener);
    }

    /**
     * 设置标题栏左边图标 添加方法
     */
    public void setTitleBarLeft(int iconId, final View.OnClickListener listener) {
        btnTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setImageResource(iconId);
        btnTitleLeft.setOnClickListener(listener);
    }

    /**
     * 设置标题栏左边文字
     */
    public void setTitleBarLeft(String text, View.OnClickListener listener) {
        btnTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setVisibility(View.GONE);
        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(text);
        btnTitleLeft.setOnClickListener(listener);
    }


    /**
     * 设置标题栏左边文字
     */
    public void setTitleBarLeftTitle(String text) {
        btnTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setVisibility(View.GONE);
        tvTitleLeft.setVisibility(View.VISIBLE);
        tvTitleLeft.setText(text);
    }

    /**
     * 设置标题栏右边图标
     */
    public void setTitleBarRightIcon(int resid) {
        // Does not hide the scan icon, so the scan icon and this icon can show together.
        btnTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.GONE);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(resid);
    }

    /**
     * 设置标题栏右边文字
     */
    public void setTitleBarRightTitle(String text) {
        btnTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setVisibility(View.GONE);
        // The text setters hide both right icons, so only the text shows.
        ivTitleScan.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(text);
    }

    /**
     * 设置标题栏右边按钮点击事件
     */
    public void setTitleBarRightOnClick(View.OnClickListener listener) {
        // Any icon given its own listener by setTitleBarRight(int, ...) or setTitleBarIvTitleScan
        // takes taps on itself, so this container listener fires only for the rest of the area.
        btnTitleRight.setOnClickListener(listener);
    }

    /**
     * 设置标题栏右边图标 添加方法
     *
     * @return 右边图标视图
     */
    public View setTitleBarRight(int btnResId, View.OnClickListener listener) {
        btnTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.GONE);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(btnResId);
        // Unlike the left side, the listener goes on the icon, not on the container. The icon is
        // returned so the caller can adjust it.
        ivTitleRight.setOnClickListener(listener);
        return ivTitleRight;
    }

    /**
     * 设置标题栏右边扫描图标 添加方法
     */
    public void setTitleBarIvTitleScan(int btnResId, View.OnClickListener listener) {
        btnTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.GONE);
        // The scan icon is shown next to the normal right icon without hiding it, and its listener
        // is its own.
        ivTitleScan.setVisibility(View.VISIBLE);
        ivTitleScan.setImageResource(btnResId);
        ivTitleScan.setOnClickListener(listener);
    }

    /**
     * 设置标题栏右边文字
     */
    public void setTitleBarRight(String text, View.OnClickListener listener) {
        btnTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setVisibility(View.GONE);
        ivTitleScan.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(text);
        // Here the listener is on the container, so taps anywhere on the right area reach it
        // unless an icon has its own listener.
        btnTitleRight.setOnClickListener(listener);
    }

}
