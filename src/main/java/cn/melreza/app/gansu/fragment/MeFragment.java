/*
 * Shows the signed-in user's profile header (masked phone and name, ID code, avatar, certification
 * button) and an optional extra menu row, and sends taps on the other rows to activities or web
 * pages. refreshUI is the central path: initView, pull-to-refresh and the login, logout and
 * activation event strings all call it, and it reads the stored user from UserController before
 * chaining into initYDJSCMenu. On resume and on becoming visible, getLastCrtfState asks the server
 * for the current status when the stored state is not "3", saves it back and calls refreshUI
 * again. The EventBus registration in initView is paired with the unregister in onDestroy.
 */
package cn.melreza.app.gansu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.GetCockpitPermissionReq;
import cn.melreza.app.gansu.apireq.GetMenuDataReq;
import cn.melreza.app.gansu.jumptask.JumpUtil;
import cn.melreza.app.gansu.model.CockpitBean;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.model.MenuListBean;
import cn.melreza.app.gansu.ui.FeedbackActivity;
import cn.melreza.app.gansu.ui.MyBankCardActivity;
import cn.melreza.app.gansu.ui.RealNameActivity;
import cn.melreza.app.gansu.ui.SettingActivity;
import cn.melreza.app.gansu.ui.ShareActivity;
import cn.melreza.app.gansu.util.GetAgeByIdCardUtil;
import cn.melreza.app.gansu.util.Jump2LoginUtil;
import cn.melreza.app.gansu.util.OpenYssCardUtil;
import cn.melreza.app.gansu.util.PopDialogUtil;
import cn.melreza.app.gansu.util.SensitiveInfoUtils;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click and refresh listener, so every row shares the single onClick
 * below, which chooses by view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView mIvHead;
    private TextView mTvPhone;
    private TextView mTvCer;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvChange;
    private SwipeRefreshLayout mRefersher;

    /**
     * The arguments Bundle is empty; nothing in this fragment reads it.
     */
    public static Fragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle bg = new Bundle();
        fragment.setArguments(bg);
        return fragment;
    }

    @Override
    protected void initOnceData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        // Registering here lets onMessageEvent receive posted strings from now until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mIvHead = findViewById(R.id.iv_head);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvCer = findViewById(R.id.tv_cer);
        mTvName = findViewById(R.id.tv_name);
        mTvId = findViewById(R.id.tv_id);


        mTvChange = findViewById(R.id.tv_change);

        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);


        // Each of these rows goes through onClick, which sends a logged-out user to login
        // whichever row was tapped.
        findViewById(R.id.rl_setting).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_bank).setOnClickListener(this);
        findViewById(R.id.rl_info).setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.rl_grjbxx).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_qqzh).setOnClickListener(this);
        findViewById(R.id.rl_bj_all).setOnClickListener(this);
        findViewById(R.id.rl_bj_dsh).setOnClickListener(this);
        findViewById(R.id.rl_bj_ysh).setOnClickListener(this);
        findViewById(R.id.rl_bj_bth).setOnClickListener(this);
        findViewById(R.id.rl_changecity).setOnClickListener(this);


        // These count badges are meant to be filled through showNumString.
        mTvNumAll = findViewById(R.id.tv_num_all);
        mTvNumDsh = findViewById(R.id.tv_num_dsh);
        mTvNumYbj = findViewById(R.id.tv_num_ybj);
        mTvNumBth = findViewById(R.id.tv_num_bth);
        mRlRylx = findViewById(R.id.rl_rylx);
        mRlRylx.setOnClickListener(this);
        mTvCbry = findViewById(R.id.tv_cbry);
        tv_ydjsc = findViewById(R.id.tv_ydjsc);
        ll_ydjsc = findViewById(R.id.ll_ydjsc);
        rl_ydjsc = findViewById(R.id.rl_ydjsc);
        // This call comes last because refreshUI writes to every view found above, and those
        // fields are still null before their findViewById calls.
        refreshUI();
    }

    private TextView mTvNumAll;
    private TextView mTvNumDsh;
    private TextView mTvNumYbj;
    private TextView mTvNumBth;
    private RelativeLayout mRlRylx;
    private TextView mTvCbry;
    private LinearLayout ll_ydjsc;
    private TextView tv_ydjsc;
    private RelativeLayout rl_ydjsc;

    /**
     * Only the three strings checked here trigger a refresh; any other posted string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("login_suc_event")) {
            //用户登录成功刷新一遍，没别的
            refreshUI();
        } else if (event.equals("logout_suc_event")) {
            //用户登出了，也没什么可说的了，直接刷新
            refreshUI();
        } else if (event.equals("yss_card_active_suc")) {
            refreshUI();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, getBjNum only stops the refresh spinner.
        if (isVisibleToUser) {
            getBjNum();
        }
    }

    /**
     * The logged-in branch fills every field from UserInfo. If getUserInfo throws part way, the
     * fields already set keep their new values, the rest keep their old ones, and the trailing
     * calls are skipped. The logged-out branch blanks the texts, hides the cockpit row, shows the
     * default avatar and stops the pull-to-refresh spinner.
     */
    private void refreshUI() {
        if (UserController.isLogin()) {
            try {
                String mobile = UserController.getUserInfo().getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    // The phone number and name are shown only in the masked form that
                    // SensitiveInfoUtils returns, never raw.
                    mTvPhone.setText(SensitiveInfoUtils.mobile(mobile));
                } else {
                    mTvPhone.setText("");
                }
                UserController.getUserInfo().getCrtfState();
                String name = UserController.getUserInfo().getName();
                if (!TextUtils.isEmpty(name)) {
                    mTvName.setText(SensitiveInfoUtils.username(name));
                } else {
                    mTvName.setText("");
                }
                String cretAuth = UserController.getUserInfo().isCretAuth();
                if ("true".equals(cretAuth) || !TextUtils.isEmpty(cretAuth)) {
                    if (!TextUtils.isEmpty(UserController.getUserInfo().getAuthCode())) {
                        mTvId.setText(UserController.getUserInfo().getAuthCode());
                    }
                }
                String icon = UserController.getUserInfo().getIcon();
                // With no icon URL, the default avatar is chosen from the gender helper's result
                // for the certificate number. Only an exact match with the compared string picks
                // girl_default_head; any other result, null included, picks default_head.
                if (TextUtils.isEmpty(icon)) {
                    String sex = GetAgeByIdCardUtil.getGenderByIdCard(UserController.getUserInfo().getCertNo());
                    if ("女".equals(sex)) {
                        mIvHead.setImageResource(R.mipmap.girl_default_head);
                    } else {
                        mIvHead.setImageResource(R.mipmap.default_head);
                    }
                } else {
                    GlideUtil.showCircle(getActivity(), icon, mIvHead);
                }
                String crtfState = UserController.getUserInfo().getCrtfState();
                if (!TextUtils.isEmpty(crtfState)) {
                    // States "0" and "2" and an empty state all open RealNameActivity, "1" starts
                    // the card activation flow, and "3" disables the button. Any other non-empty
                    // value leaves the text, enabled flag and listener from the previous refresh.
                    if (crtfState.equals("0") || crtfState.equals("2")) {
                        mTvCer.setText("去实人");
                        mTvCer.setEnabled(true);
                        // Calling setOnClickListener replaces the earlier listener, so after each
                        // refresh only the action for the current state runs.
                        mTvCer.setOnClickListener(v -> startActivity(new Intent(getActivity(), RealNameActivity.class)));
                    } else if (crtfState.equals("1")) {
                        mTvCer.setText("去激活");
                        mTvCer.setEnabled(true);
                        mTvCer.setOnClickListener(v -> {
                            // The callback body is empty, so the status it reports is dropped here
                            // and this fragment does not refresh from it.
                            OpenYssCardUtil openYssCardUtil = new OpenYssCardUtil() {
                                @Override
                                public void onYssCardActivedStatus(String setCrtfState, boolean setHasBlueTip) {

                                }
                            };
                            openYssCardUtil.startYssCard(getActivity(), false);
                        });
                    } else if (crtfState.equals("3")) {
                        mTvCer.setText("已激活");
                        mTvCer.setEnabled(false);
                    }
                } else {
                    mTvCer.setText("去实人");
                    mTvCer.setEnabled(true);
                    mTvCer.setOnClickListener(v -> startActivity(new Intent(getActivity(), RealNameActivity.class)));
                }
                refreshCharacter();

                // On the logged-in path this is where the pull-to-refresh spinner stops, and only
                // if no UserException was thrown earlier in the block.
                getBjNum();
                initYDJSCMenu();

            } catch (UserException e) {
                e.printStackTrace();
            }
        } else {
            // The logged-out branch does not change mTvCer's click listener, so whatever listener
            // an earlier logged-in refresh set stays attached.
            mTvPhone.setText("");
            mTvName.setText("");
            mTvId.setText("");
            mTvCer.setText("去实人");
            mTvCer.setEnabled(true);
            ll_ydjsc.setVisibility(View.GONE);

            mIvHead.setImageResource(R.mipmap.default_head);
            mRefersher.setRefreshing(false);
        }
    }

    /**
     * Chains two requests: the cockpit permission check for the user's mobile, then, only if
     * isUactStas is true, the menu query with "0" and the label. The row uses the first child of
     * the first returned group. If the permission request fails, the row keeps its current
     * visibility.
     */
    private void initYDJSCMenu() {
        try {
            UserInfo user = UserController.getUserInfo();
            new GetCockpitPermissionReq(){

                @Override
                public void onCockpitPermissionSuc(CockpitBean data) {

                    if (data.isUactStas()) {
                        new GetMenuDataReq(){


                            @Override
                            public void onGetMenuDataSuc(List<MenuListBean> list) {
                                if (list.size() > 0) {
                                    MenuListBean menuListBean = list.get(0);
                                    if (menuListBean.getChildList() != null && menuListBean.getChildList().size() > 0) {
                                        ll_ydjsc.setVisibility(View.VISIBLE);
                                        MenuData menuData = menuListBean.getChildList().get(0);
                                        tv_ydjsc.setText(menuData.getItemName());
                                        // Keeps only the part before the first '?' and puts
                                        // poolareaNo in place of any existing query. For example,
                                        // "page/a?x=1" with poolareaNo 123 becomes
                                        // "page/a?poolareaNo=123".
                                        String androidUrl = menuData.getAndroidUrl().split("\\?")[0];
                                        String urlFinal = androidUrl + "?poolareaNo=" +data.getPoolareaNo();
                                        rl_ydjsc.setOnClickListener(v -> {
                                            // The rewritten URL is written into menuData only when
                                            // the row is tapped. Repeated taps set the same value
                                            // before each jump.
                                            menuData.setAndroidUrl(urlFinal);
                                            new JumpUtil().filterJump(getActivity(), menuData);
                                        });
                                    } else {
                                        // The row is hidden when the first group has no children,
                                        // when the list is empty, or when the menu request fails.
                                        ll_ydjsc.setVisibility(View.GONE);
                                    }

                                } else {
                                    ll_ydjsc.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onGetMenuDataFail(String s) {
                                ll_ydjsc.setVisibility(View.GONE);
                            }
                        }.getMenuData("0", "我的");
                    } else {
                        ll_ydjsc.setVisibility(View.GONE);
                    }

                }


                @Override
                public void onCockpitPermissionFail(String s) {

                }
            }.cockpitPermission(user.getMobile());
        } catch (UserException e) {
            e.printStackTrace();
        }

    }

    private void refreshCharacter() {
    }

    /**
     * Its only effect is to stop the spinner. refreshUI and setUserVisibleHint rely on it for
     * that.
     */
    private void getBjNum() {
        mRefersher.setRefreshing(false);
    }

    /**
     * A count of exactly "0" hides the badge. Any other value, including null, shows it with that
     * text.
     */
    public void showNumString(TextView textView, String num) {
        if ("0".equals(num)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(num);
        }
    }

    /**
     * A logged-in tap on a view with no matching branch below has no effect.
     */
    @Override
    public void onClick(View v) {
        if (UserController.isLogin()) {
            if (v.getId() == R.id.rl_setting) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.rl_feedback) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.rl_bank) {
                Intent intent = new Intent(getActivity(), MyBankCardActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.rl_info) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/user-info");
            } else if (v.getId() == R.id.rl_msg) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/agencyZone/message-center");
            } else if (v.getId() == R.id.rl_grjbxx) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/user-info");
            } else if (v.getId() == R.id.rl_qqzh) {
                showNoticeDialog();
            } else if (v.getId() == R.id.rl_share) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.rl_bj_all) {
                // These four rows open the same progress page; the active parameter (0 to 3)
                // selects which tab it starts on.
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/work-progress?active=0");
            } else if (v.getId() == R.id.rl_bj_dsh) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/work-progress?active=1");
            } else if (v.getId() == R.id.rl_bj_ysh) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/work-progress?active=2");
            } else if (v.getId() == R.id.rl_bj_bth) {
                jumpToWebView("https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/common/work-progress?active=3");
            }
        } else {
            new Jump2LoginUtil().jump2Login(getActivity());
        }
    }


    /**
     * The confirm callback is empty, so the dialog only shows the not-published message.
     */
    private void showNoticeDialog() {
        PopDialogUtil.showConfirmDialog(getActivity(), "", getString(R.string.string_not_publish), new OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });

    }

    /**
     * Puts the URL into a MenuData with permit type "1", so JumpUtil routes it the same way it
     * routes a server menu item.
     */
    private void jumpToWebView(String url) {
        MenuData menuData = new MenuData();
        menuData.setAndroidUrl(url);
        menuData.setPermitType("1");
        new JumpUtil().filterJump(getActivity(), menuData);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible refreshes both the certification status and the menu row, while
        // onResume refreshes only the status.
        if (isVisible) {
            getLastCrtfState();
            initYDJSCMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLastCrtfState();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshUI();
    }

    /**
     * Queries only when the stored state is non-empty and not "3". On success, the new state is
     * written into the same UserInfo object and saved to Hawk, and refreshUI runs again, which
     * also repeats the menu requests. On failure, the stored state is left unchanged.
     */
    private void getLastCrtfState() {
        if (UserController.isLogin()) {
            try {
                UserInfo userInfo = UserController.getUserInfo();
                if (!TextUtils.isEmpty(userInfo.getCrtfState()) && !userInfo.getCrtfState().equals("3")) {
                    new GetActiveStatusReq() {
                        @Override
                        public void onGetActiveStatusSuc(AuthStatusBean data) {
                            userInfo.setCrtfState(data.getEcAuthStatus());
                            Hawk.put("HNYBUSER_INFO", userInfo);
                            refreshUI();
                        }

                        @Override
                        public void onGetActiveStatusFail(String s) {

                        }
                    }.queryStatus();
                }
            } catch (UserException e) {
                e.printStackTrace();
            }
        }

    }
}
