/*
 * Runs the app's main screen: a pager of five fragments that cannot be swiped, driven by a
 * CommonTabLayout strip, where the personal tab needs a login and the middle card tab starts a
 * card flow instead of changing page. initView sets up everything in order: the verify service, a
 * request for the gray filter, the status bar, EventBus registration, then titles, fragments and
 * tab entities. Taps on the strip move the pager, and the pager listener copies each page change
 * back to the strip and the status bar mode. String events on EventBus switch pages, restart the
 * screen or run a logout, and onDestroy unregisters from EventBus. Back must be pressed twice
 * within 1000 ms to leave.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewFragment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.MainVPAdapter;
import cn.melreza.app.gansu.apireq.GetAppGrayReq;
import cn.melreza.app.gansu.fragment.EmptyFragment;
import cn.melreza.app.gansu.fragment.HomeFragment;
import cn.melreza.app.gansu.fragment.MeFragment;
import cn.melreza.app.gansu.fragment.NewsFragment;
import cn.melreza.app.gansu.fragment.ServiceFragment;
import cn.melreza.app.gansu.model.TabEntity;
import cn.melreza.app.gansu.util.Jump2LoginUtil;
import cn.melreza.app.gansu.util.Jump2Main;
import cn.melreza.app.gansu.util.MyCheckUpdateUtil;
import cn.melreza.app.gansu.util.OpenYssCardUtil;
import cn.melreza.app.gansu.util.PopDialogUtil;
import cn.melreza.app.gansu.views.NoScrollViewPager;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app 主界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time of the last back press in milliseconds; because it starts at 0, the first press is
     * measured against the epoch and always shows the hint toast instead of exiting.
     */
    private long lastClickBackTime = 0L;
    /**
     * Public static flag set to 1 in onResume and reset to 0 only in onDestroy, so it stays 1
     * while the activity is paused in the background.
     */
    public static int isMainAlive = 0;
    private NoScrollViewPager mMainVp;
    private List<Fragment> mFragmentList;
    private MainVPAdapter mMainPagerAdapter;


    private CommonTabLayout mTab;
    private WebViewFragment mWebNewsFragment;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * The icon arrays are index-aligned with mTitles and mFragmentList, so slot i of each describes
     * the same tab. The loop that builds the tab entities reads both arrays up to mTitles.size(),
     * so every title needs an entry in each array.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.home_unselected, R.mipmap.service_unselected, R.mipmap.dot,
            R.mipmap.news_unselected, R.mipmap.me_unselected};
    private int[] mIconSelectIds = {
            R.mipmap.home_selected, R.mipmap.service_selected, R.mipmap.dot,
            R.mipmap.news_selected, R.mipmap.me_selected};
    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_main;
    }

    /**
     * Verify service instance built in initView right after the privacy agreement is marked.
     */
    IService mService;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Marks the privacy agreement with the verify SDK before the service is built on the next
        // line.
        MPVerifyService.markUserAgreedPrivacyPolicy(getApplicationContext());
        mService = ServiceFactory.create(this).build();// 获取接口实例。
        // Sends an asynchronous request; the gray filter is applied only later, when the reply
        // arrives in getGrayStatusSuc.
        setMainGray();


        StatusBarUtil.setTranslucentForImageViewInFragment(this, 1, null);
        StatusBarUtil.setLightMode(this);

        // Registration is paired with unregister in onDestroy; without it, onMessageEvent receives
        // no events.
        EventBus.getDefault().register(this);

        // The order of titles fixes each tab's position, which must match mFragmentList and both
        // icon arrays and is compared with the AppConstant.TAB_* values in the tab listener.
        mTitles.add(getResources().getString(R.string.string_tab_sy));
        mTitles.add(getResources().getString(R.string.string_tab_fw));
        mTitles.add(getResources().getString(R.string.string_tab_ybdzpz));
        mTitles.add(getResources().getString(R.string.string_tab_zx));
        mTitles.add(getResources().getString(R.string.string_tab_wd));


        mMainVp = findViewById(R.id.vp_main);
        // With swiping off, pages change only through setCurrentItem calls from the tab listener,
        // setCurrentPage, changeMainTab or events.
        mMainVp.setNoScroll(true);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(HomeFragment.newInstance());

        mFragmentList.add(ServiceFragment.newInstance());
        // Placeholder page for the middle slot, whose icons are R.mipmap.dot in both icon arrays.
        mFragmentList.add(EmptyFragment.newInstance());
        mFragmentList.add(NewsFragment.newInstance());
        mFragmentList.add(MeFragment.newInstance());

        mMainPagerAdapter = new MainVPAdapter(getSupportFragmentManager(), mFragmentList);
        mMainVp.setAdapter(mMainPagerAdapter);
        // With five pages, a limit of 5 keeps every fragment attached once it is created, so
        // switching tabs does not recreate them.
        mMainVp.setOffscreenPageLimit(5);

        mIvCard = findViewById(R.id.iv_card);

        /**
         * 通过中间图片set dot 实现中间的空余
         */
        mTab = findViewById(R.id.tab);
        // Builds one TabEntity per title, five in all, matching the five entries of each icon
        // array.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The strip has already highlighted the tapped tab, so on the no-login path
                // jump2Login moves the highlight back to the pager's current page.
                if (position == AppConstant.TAB_ME) {//个人中心需要判断登录状态
                    if (UserController.isLogin()) { //登录情况下
                        mMainVp.setCurrentItem(position);
                    } else {    //未登录
                        ToastUtils.showShortToast(getString(R.string.string_loginfirst));
                        jump2Login();
                    }
                } else if (position == AppConstant.TAB_CARD) {
                    if (UserController.isLogin()) { //登录情况下
                        // The card tab never becomes the current page: the strip is reset to the
                        // pager's page at once, and the card flow runs on top of it.
                        mTab.setCurrentTab(mMainVp.getCurrentItem());
                        try {
                            UserInfo userInfo = UserController.getUserInfo();
                            // A crtfState of "3" starts the card flow directly, without a status
                            // query; any other value, including empty, shows loading and queries
                            // the active status first.
                            if (!TextUtils.isEmpty(userInfo.getCrtfState()) && userInfo.getCrtfState().equals("3")) {
                                new OpenYssCardUtil() {
                                    @Override
                                    public void onYssCardActivedStatus(String status, boolean isShowInputDialog) {
                                        dismissLoading();
                                    }
                                }.startYssCard(MainActivity.this, false);
                            } else {
                                showLoading();
                                new GetActiveStatusReq() {
                                    @Override
                                    public void onGetActiveStatusSuc(AuthStatusBean authStatusBean) {
                                        // Only an ecAuthStatus of "1" or "3" leads to the card
                                        // flow; any other value closes loading and offers a dialog
                                        // whose confirm opens RealNameActivity and whose cancel
                                        // does nothing.
                                        if (!authStatusBean.getEcAuthStatus().equals("1") && !authStatusBean.getEcAuthStatus().equals("3")) {
                                            dismissLoading();
                                            PopDialogUtil.showConfirmCusDialog(MainActivity.this,
                                                    "",
                                                    getString(R.string.string_motion_firse),
                                                    "立即认证",
                                                    "取消",
                                                    new OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            //需要实名认证
                                                            startActivity(new Intent(MainActivity.this, RealNameActivity.class));
                                                        }
                                                    },
                                                    new OnCancelListener() {
                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    }
                                            );
                                        } else { // 只有ecAuthStatus认证通过才能开通银数通证
                                            new OpenYssCardUtil() {
                                                @Override
                                                public void onYssCardActivedStatus(String status, boolean isShowInputDialog) {
                                                    dismissLoading();
                                                }
                                            }.startYssCard(MainActivity.this, false);
                                        }
                                    }

                                    @Override
                                    public void onGetActiveStatusFail(String msg) {
                                        // On a failed query the spinner is closed with no message
                                        // and no dialog.
                                        dismissLoading();
                                    }
                                }.queryStatus();
                            }
                        } catch (UserException e) {
                            e.printStackTrace();
                        }
                    } else {    //未登录
                        ToastUtils.showShortToast(getString(R.string.string_loginfirst));
                        jump2Login();
                    }
                } else {
                    // Any other tab moves the pager directly, and onPageSelected then brings the
                    // strip and status bar in line.
                    mMainVp.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mMainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This keeps the strip in sync when the page changes from code, such as
                // setCurrentPage or an event. The status bar uses dark mode on TAB_ME and light
                // mode elsewhere, matching the initial light mode set in initView.
                mTab.setCurrentTab(position);
                if (position == AppConstant.TAB_ME) {
                    StatusBarUtil.setDarkMode(MainActivity.this);
                } else {
                    StatusBarUtil.setLightMode(MainActivity.this);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    protected void initData() {
        // initData runs only the update check; all view setup already happened in initView.
        checkUpdate();

    }

    /**
     * All three callbacks are empty, so whatever the update check shows or does stays inside
     * MyCheckUpdateUtil.
     */
    private void checkUpdate() {
        new MyCheckUpdateUtil() {
            @Override
            public void onBeforeUpdate() {

            }

            @Override
            public void onAfterUpdate() {

            }

            @Override
            public void onNoNewUpdate(String errMsg) {
            }
        }.checkUpdate(this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent carrying the boolean extra exit=true finishes this activity; a null
            // intent or any other intent leaves it open.
            boolean exit = intent.getBooleanExtra("exit", false);
            if (exit){
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 跳转到登录页面
     */
    private void jump2Login() {
        // Moves the strip highlight back to the pager's page, since the tapped tab was highlighted
        // but the pager did not move.
        mTab.setCurrentTab(mMainVp.getCurrentItem());
        Jump2LoginUtil jump2LoginUtil = new Jump2LoginUtil();
        jump2LoginUtil.jump2Login(MainActivity.this);
    }

    /**
     * Does nothing if called before initView has set mMainVp; otherwise the pager listener updates
     * the strip and status bar.
     */
    public void setCurrentPage(int pageIndex) {
        if(null != mMainVp){
            mMainVp.setCurrentItem(pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMainAlive = 1;

    }

    /**
     * 注册订阅事件
     *
     * @param resultEvent 事件类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String resultEvent) {
        // Events arrive as plain strings on the main thread, and any string not matched below is
        // ignored.
        if (resultEvent.equals("login_suc_event")) {  //登录成功切换到me 页
            if (null != mMainVp) {
                // Switches to the personal page on this event without checking
                // UserController.isLogin again.
                mMainVp.setCurrentItem(AppConstant.TAB_ME);
            }
        } else if (resultEvent.equals("logout_suc_event") || resultEvent.equals("app_mian_tab")) {//退出成功切换到home页
            if (null != mMainVp) {
                mMainVp.setCurrentItem(AppConstant.TAB_HOME);
            }
        } else if (resultEvent.equals("restart")) {  //重启app
            // Finishes with no transition animation, then starts the main screen again through
            // Jump2Main.
            finish();
            overridePendingTransition(0,0);
            Jump2Main jump2Main = new Jump2Main();
            jump2Main.jump2Main(MainActivity.this);
        }else if (resultEvent.equals("token_time_out") ){//token超时接收通知进行退出登录操作
            // Both token_time_out and other_device_login run the same logout; once it succeeds,
            // the main screen is started through Jump2Main and LoginActivity is started after it.
            UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                @Override
                public void onLogoutSucListenner() {
                    new Jump2Main().jump2Main(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        }else if (resultEvent.equals("other_device_login") ){//另一设备登录通知当前设备退出
            UserController.setLogoutSuc(new UserController.OnLogoutListenner() {
                @Override
                public void onLogoutSucListenner() {
                    new Jump2Main().jump2Main(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        }
    }



    /**
     * Unlike setCurrentPage, this sets both the strip and the pager; it checks only mTab, because
     * initView sets mTab after mMainVp.
     */
    public void changeMainTab(int tabId){
        if (mTab != null){
            mTab.setCurrentTab(tabId);
            mMainVp.setCurrentItem(tabId);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag and unregisters from EventBus, matching the registration in initView.
        isMainAlive = 0;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only from doubleclickexitApp, after a second press in
        // time.
        doubleclickexitApp();
    }

    /**
     * 双击退出app
     */
    private void doubleclickexitApp() {
        // Example: presses at 5000 ms and 5600 ms give 600, below 1000, so the app exits; presses
        // at 5000 ms and 6200 ms give 1200, so the toast shows and 6200 becomes the new reference
        // time.
        long curClickTime = System.currentTimeMillis();
        //如果两次按键时间间隔不小于1000毫秒，则不退出

        if ((curClickTime - lastClickBackTime) < 1000) {
            super.onBackPressed();
            finish();
            if (isFinishing() == false) {
                System.exit(0);
            }
        } else {
            lastClickBackTime = curClickTime;
            Toast.makeText(this, getResources().getString(R.string.string_main_zdyctcyy), Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the whole window gray or back to normal: a saturation of 0 removes color and 1
     * restores it, applied as a hardware layer paint on the decor view so it covers every
     * fragment; on failure the colors stay as they are.
     */
    private void setMainGray() {
        new GetAppGrayReq() {
            @Override
            public void getGrayStatusSuc(boolean isGray) {

                        View decorView = getWindow()
                                .getDecorView();
                        Paint paint = new Paint();
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(isGray ? 0 : 1);
                        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(f);
                        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);



            }

            @Override
            public void getGrayStatusFail(String errMsg) {

            }
        }.getGrayStatus();
    }

    private ImageView mIvCard;
}
