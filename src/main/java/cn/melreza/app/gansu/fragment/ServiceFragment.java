/*
 * Shows the service hall: groups of service menus in a list under a banner image, with a row for
 * switching the user's role. initView builds the views, registers for EventBus events and runs
 * showMenu and then getServiceData. The chosen role is kept in Hawk under "HNYBLOGIN_CHARACTER".
 * getServiceData picks the menu source from the login state and that role, and loads the banner
 * only for a logged-in user. The role popup saves the choice and posts "change_rylx". Login and
 * logout events reset the stored role. All three reload the menu row and the data.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.ServiceAdapter;
import cn.melreza.app.gansu.apireq.GetHomeBannerReq;
import cn.melreza.app.gansu.apireq.GetMenuDataReq;
import cn.melreza.app.gansu.jumptask.JumpUtil;
import cn.melreza.app.gansu.model.BannerDataBean;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.model.MenuListBean;
import cn.melreza.app.gansu.model.ServiceBean;
import cn.melreza.app.gansu.pop.ChooseCharacterPop;
import cn.melreza.app.gansu.util.GetServiceDataUtil;
import cn.melreza.app.gansu.util.Jump2LoginUtil;

import com.bumptech.glide.Glide;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务大厅
 */

public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private SwipeRefreshLayout mRefersher;
    private RecyclerView mRvSer;
    private ServiceAdapter mServiceAdapter;
    private View mHeadView;
    private ImageView ivHeader;//广告图
    private View mEmptyView;
    private TextView mTvMenu;

    /**
     * The bundle is empty; nothing in this class reads arguments.
     */
    public static Fragment newInstance() {
        ServiceFragment serviceFragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        serviceFragment.setArguments(bundle);
        return serviceFragment;
    }

    private RelativeLayout mRlService;

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView, so events are taken only while the
        // view exists.
        EventBus.getDefault().register(this);
        TextView mTvTitle = findViewById(R.id.tv_centertitle);
        mTvTitle.setText(getActivity().getResources().getString(R.string
                .string_service_qhybfwpt));

        mRvSer = findViewById(R.id.rv_service);
        mRvSer.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        mServiceAdapter = new ServiceAdapter(getActivity(), null);
        // The header holds the banner image ivHeader and is added as the adapter's header above
        // the service groups.
        mHeadView = getLayoutInflater().inflate(R.layout.service_head, null);
        ivHeader = mHeadView.findViewById(R.id.iv_header);
        mServiceAdapter.addHeaderView(mHeadView);
        mRvSer.setAdapter(mServiceAdapter);
        mServiceAdapter.setOnSerClickedListener(new ServiceAdapter.OnSerClickedListener() {
            @Override
            public void onSerClicked(MenuData data) {
                new JumpUtil().filterJump(getActivity(), data);
            }
        });

        // The role row; its clicks go to onClick.
        mRlService = findViewById(R.id.rl_service);
        mTvMenu = findViewById(R.id.tv_menu);
        mRlService.setOnClickListener(this);
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // The empty view's retry reloads through onRefresh.
        mServiceAdapter.setEmptyView(mEmptyView);
        // showMenu runs before getServiceData; both read the same stored role.
        showMenu();
        getServiceData();
    }

    /**
     * String events on the main thread. A role change only reloads. Login and logout first write a
     * default role to Hawk, so showMenu and getServiceData read the new role. postSticky from the
     * popup also reaches this subscriber while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals("change_rylx")) {
            getServiceData();
            showMenu();
        } else if (msg.equals("logout_suc_event")) {//登出时默认显示参保人员服务大厅
            Hawk.put("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY);
            showMenu();
            getServiceData();
        } else if (msg.equals("login_suc_event")) {//登录时默认显示全部类型的服务大厅
            Hawk.put("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL);
            showMenu();
            getServiceData();
        }
    }

    @Override
    public void onRefresh() {
        getServiceData();
    }

    /**
     * Three paths. A logged-in user whose stored role identity is "-1" gets data from
     * GetServiceDataUtil. Other logged-in roles and logged-out users get it from getMenuData with
     * the role identity and "服务". The banner is requested only when logged in. Note the Hawk
     * default differs: DEFAULT_ALL for the "-1" check, DEFAULT_CBRY for the request argument.
     */
    private void getServiceData() {

        if (UserController.isLogin()) {
            if (Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL).getIdentity()
                    .equals("-1")) {//全部
                new GetServiceDataUtil()
                {
                    @Override
                    public void onGetDataOver(List<MenuListBean> data) {
                        mRefersher.setRefreshing(false);
                        List<ServiceBean> mDatas = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    mDatas.add(new ServiceBean(data.get(i).getMenuTypeName(),
                                            data.get(i).getChildList()));
                                }
                            }
                            mServiceAdapter.setNewData(mDatas);
                        } else {
                            mServiceAdapter.setNewData(null);
                            mRefersher.setRefreshing(false);
                        }
                    }
                }.getData();

            } else {
                new GetMenuDataReq() {

                    @Override
                    public void onGetMenuDataSuc(List<MenuListBean> data) {
                        mRefersher.setRefreshing(false);
                        List<ServiceBean> mDatas = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    mDatas.add(new ServiceBean(data.get(i).getMenuTypeName(),
                                            data.get(i).getChildList()));
                                }
                            }
                            mServiceAdapter.setNewData(mDatas);
                        } else {
                            // Empty data sets an empty list, which clears the sections just as
                            // null does on the other path.
                            mServiceAdapter.setNewData(mDatas);
                            mRefersher.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onGetMenuDataFail(String msg) {
                        // A failure with a message shows it and keeps the current list; one
                        // without a message clears the list.
                        mRefersher.setRefreshing(false);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showLongToast(msg);
                        } else {
                            mServiceAdapter.setNewData(null);
                        }
                    }
                }.getMenuData(Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY)
                        .getIdentity(), "服务");
            }
            //获取广告数据
            new GetHomeBannerReq() {
                // Only the first banner is used; an empty list falls back to the local background
                // image. When the banner names insured places, each is cut with subFirst4 and
                // matched against the first four characters of the user's insuAdmdvs. For example,
                // insuAdmdvs "620102" is matched as "6201".
                @Override
                public void onGetHomeBannerSuc(List<BannerDataBean> data) {
                    if (data.isEmpty()) {
                        ivHeader.setImageResource(R.mipmap.servicebg);
                        return;
                    }
                    BannerDataBean bean = data.get(0);
                    // If user info cannot be read, the header falls back to the local background.
                    try {
                        UserInfo userInfo = UserController.getUserInfo();
                        if (!bean.getInsuredPlaces().isEmpty()) {
                            //只对参保地在投放区域内的用户展示广告
                            List<String> admdvsList = new ArrayList<>();
                            for (String s : bean.getInsuredPlaces()) {
                                admdvsList.add(StringUtils.subFirst4(s));
                            }
                            if (admdvsList.contains(userInfo.getInsuAdmdvs().substring(0, 4))) {
                                Glide.with(getActivity()).load(bean.getImgUrl()).into(ivHeader);
                                // The banner click is built as a MenuData with the banner's URL
                                // and permit type. It then goes through JumpUtil like a menu item.
                                ivHeader.setOnClickListener(view -> {
                                    MenuData menuData = new MenuData();
                                    menuData.setAndroidUrl(bean.getJumpUrl());
                                    menuData.setPermitType(bean.getPermitType());
                                    new JumpUtil().filterJump(getActivity(), menuData);
                                });
                            } else {
                                ivHeader.setImageResource(R.mipmap.servicebg);
                            }
                        } else {
                            Glide.with(getActivity()).load(bean.getImgUrl()).into(ivHeader);
                            ivHeader.setOnClickListener(view -> {
                                MenuData menuData = new MenuData();
                                menuData.setAndroidUrl(bean.getJumpUrl());
                                menuData.setPermitType(bean.getPermitType());
                                new JumpUtil().filterJump(getActivity(), menuData);
                            });
                        }
                    } catch (UserException e) {
                        e.printStackTrace();
                        ivHeader.setImageResource(R.mipmap.servicebg);
                    }
                }

                // On failure the header keeps whatever image it already has.
                @Override
                public void onGetHomeBannerFail(String msg) {

                }
            }.getHomeBanner(GetHomeBannerReq.BANNER_SERVE);
        } else {
            // Logged out: the header goes back to the local image and loses its click listener. A
            // banner jump from a logged-in session no longer fires.
            ivHeader.setImageResource(R.mipmap.servicebg);
            ivHeader.setOnClickListener(null);
            //未登录的时候参保人员类型数据
            new GetMenuDataReq() {

                @Override
                public void onGetMenuDataSuc(List<MenuListBean> data) {
                    mRefersher.setRefreshing(false);
                    List<ServiceBean> mDatas = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                mDatas.add(new ServiceBean(data.get(i).getMenuTypeName(),
                                        data.get(i).getChildList()));
                            }
                        }
                        mServiceAdapter.setNewData(mDatas);
                    } else {
                        mServiceAdapter.setNewData(mDatas);
                        mRefersher.setRefreshing(false);
                    }
                }

                @Override
                public void onGetMenuDataFail(String msg) {
                    mRefersher.setRefreshing(false);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showLongToast(msg);
                    } else {
                        mServiceAdapter.setNewData(null);
                    }
                }
            }.getMenuData(Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_CBRY)
                    .getIdentity(), "服务");
        }
    }

    /**
     * If reading the stored role throws, the stored value is deleted, so later reads fall back to
     * their defaults.
     */
    private void showMenu() {
        UserInfo.ListBean listBean = null;
        try {
            listBean = Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL);
        } catch (Exception e) {
            e.printStackTrace();
            Hawk.delete("HNYBLOGIN_CHARACTER");
        }
        if (UserController.isLogin()) {
            try {
                // DEFAULT_ALL is put first, so the row shows only when the user has at least two
                // roles of their own. Example: one role gives size 2 and hides the row; two roles
                // give size 3 and show it with the current role's name.
                List<UserInfo.ListBean> mDatas = UserController.getUserInfo().getList();
                mDatas.add(0, ChooseCharacterPop.DEFAULT_ALL);
                if (mDatas != null && mDatas.size() > 2) {
                    mRlService.setVisibility(View.VISIBLE);
                    UserInfo.ListBean currentRole = Hawk.get("HNYBLOGIN_CHARACTER", ChooseCharacterPop.DEFAULT_ALL);
                    mTvMenu.setText(currentRole.getIdentityname());
                } else {
                    mRlService.setVisibility(View.GONE);
                }
            } catch (UserException e) {
                e.printStackTrace();
            }
        } else {
            // Logged out, the row shows the insured-person role; tapping it leads to login.
            mTvMenu.setText(ChooseCharacterPop.DEFAULT_CBRY.getIdentityname());
            mRlService.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initOnceData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_service;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logged-in users get the role popup; others see a toast and are sent to login.
            case R.id.rl_service://切换服务
                if (UserController.isLogin()) {
                    showChooseCharacterPop();
                } else {
                    ToastUtils.showShortToast("请先登录");
                    new Jump2LoginUtil().jump2Login(getActivity());
                }
                break;
        }
    }

    /**
     * The popup lists DEFAULT_ALL followed by the user's roles. Picking one saves it to Hawk and
     * posts "change_rylx", which onMessageEvent turns into a reload. If user info cannot be read,
     * the popup is still shown, without data set.
     */
    private void showChooseCharacterPop() {
        if (UserController.isLogin()) {
            ChooseCharacterPop characterPop = new ChooseCharacterPop(getActivity()) {

                @Override
                public void onChoosed(UserInfo.ListBean data) {
                    Hawk.put("HNYBLOGIN_CHARACTER", data);
                    EventBus.getDefault().postSticky("change_rylx");
                }
            };
            try {
                List<UserInfo.ListBean> mDatas = UserController.getUserInfo().getList();
                mDatas.add(0, ChooseCharacterPop.DEFAULT_ALL);
                characterPop.setData(mDatas);
            } catch (UserException e) {
                e.printStackTrace();
            }

            new XPopup.Builder(getActivity())
                    .asCustom(characterPop).show();

        } else {
            new Jump2LoginUtil().jump2Login(getActivity());
        }
    }
}
