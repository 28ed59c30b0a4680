/*
 * Builds the home tab as one RecyclerView whose only content is a header view holding several
 * sections: an insurance-card summary, a promo image, the main menu grid, a hot-service grid, a
 * convenience grid and a news banner. initView inflates and wires that header through initHead.
 * initData, swipe-to-refresh and the login or logout events all run getHomeData, which issues the
 * menu, banner and card requests, and their callbacks fill the header widgets. The balance
 * response is cached in mPerMedTreatBean so the eye toggle in onClick can mask or reveal it, and
 * the selected city and show-balance flag persist in Hawk. EventBus registration in initView is
 * paired with unregistration in onDestroy.
 */
package cn.melreza.app.gansu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.BsznAdapter;
import cn.melreza.app.gansu.adapter.HomeAdapter;
import cn.melreza.app.gansu.adapter.HomeHotSearchAdapter;
import cn.melreza.app.gansu.adapter.HomeMenuAdapter;
import cn.melreza.app.gansu.apireq.GetHomeBannerReq;
import cn.melreza.app.gansu.apireq.GetMenuDataReq;
import cn.melreza.app.gansu.apireq.GetPerMedTreatReq;
import cn.melreza.app.gansu.apireq.GetPsnInfoReq;
import cn.melreza.app.gansu.apireq.GetUserBizReq;
import cn.melreza.app.gansu.decoration.GridSpacingItemDecoration;
import cn.melreza.app.gansu.decoration.NoScrollerGridLayoutManager;
import cn.melreza.app.gansu.jumptask.JumpUtil;
import cn.melreza.app.gansu.model.BannerDataBean;
import cn.melreza.app.gansu.model.CityBean;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.model.MenuListBean;
import cn.melreza.app.gansu.model.PerMedTreatBean;
import cn.melreza.app.gansu.model.PsnInfoBean;
import cn.melreza.app.gansu.model.WdbjBean;
import cn.melreza.app.gansu.pop.BizInfoPop;
import cn.melreza.app.gansu.ui.ChooseCityActivity;
import cn.melreza.app.gansu.ui.MainActivity;
import cn.melreza.app.gansu.ui.MessageCenterActivity;
import cn.melreza.app.gansu.ui.RealNameActivity;
import cn.melreza.app.gansu.util.GlideImageLoader;
import cn.melreza.app.gansu.util.Jump2LoginUtil;
import cn.melreza.app.gansu.util.OpenYssCardUtil;
import cn.melreza.app.gansu.util.PopDialogUtil;
import cn.melreza.app.gansu.util.SensitiveInfoUtils;
import cn.melreza.app.gansu.util.StartWebviewUtil;

import com.bumptech.glide.Glide;
import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the toolbar and header buttons and as the refresh listener for
 * the swipe layout, so both kinds of input dispatch back into this class.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tvYBCity;
    private TextView tvYBName;
    private TextView tvYBIDCard;
    private TextView tvYBPrice;
    private TextView tv_city;
    private RecyclerView mRvHome;
    private SwipeRefreshLayout mRefersher;
    private Banner mDTBanner;
    private LinearLayout mLLBsznContainer;
    private RecyclerView mRvBszn;
    private LinearLayout mLlMenu;
    private RecyclerView mRvMenu;
    private RecyclerView rv_hot_search;
    private LinearLayout mLlHotContainer;
    private LinearLayout mLlXwdt;
    private HomeMenuAdapter mMenuAdapter;
    private BsznAdapter mBsznAdapter;
    public static final int CHOOSE_CITY = 100;

    private HomeHotSearchAdapter hotSearchAdapter;
    /**
     * Last balance response, or null until showYBPrice succeeds; while it is null the eye toggle
     * changes only the icon, not the price text.
     */
    private PerMedTreatBean mPerMedTreatBean;
    private CityBean savedCity;
    /**
     * Province-level fallback passed as the default to Hawk.get for SELECTED_CITY, both during
     * header setup and when a change_city event arrives.
     */
    public static CityBean DEFAULT_CITY = new CityBean("甘肃省", "620000");
    private TextView tvHot;//热点服务
    private TextView tvBMFW;//便民服务
    /**
     * Header inflated in initHead; every header widget lookup goes through it, so initHead must
     * run before any init helper or request callback touches these fields.
     */
    private View mHeadView;
    private ImageView ivBeiAn;
    private ImageView ivYBVisit;
    private ImageView ivYBBg;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * from it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new HomeFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View mRoot) {
        // Must be matched by the unregister call in onDestroy; onMessageEvent receives String
        // events such as login_suc_event and change_city through this registration.
        EventBus.getDefault().register(this);
        tv_city = findViewById(R.id.tv_city);
        TextView tvTitle = findViewById(R.id.tv_centertitle);
        tvTitle.setText(getActivity().getResources().getString(R.string.string_service_qhybfwpt));
        mRvHome = findViewById(R.id.rv_home);
        // HomeAdapter receives nothing here but the header view, so the whole page scrolls as a
        // single list inside the swipe layout.
        mRvHome.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        // Must come before addHeaderView, because initHead is what inflates mHeadView and binds
        // its sections.
        initHead();
        HomeAdapter ha = new HomeAdapter();
        ha.addHeaderView(mHeadView);
        mRvHome.setAdapter(ha);
        findViewById(R.id.iv_msg).setOnClickListener(this);
        findViewById(R.id.iv_connect).setOnClickListener(this);
        tv_city.setOnClickListener(this);

    }

    private void initHead() {
        // Inflated with a null parent because the adapter attaches it later as a header; the
        // layout params of the XML root are therefore not applied at inflation.
        mHeadView = getLayoutInflater().inflate(R.layout.home_head, null);
        initYiBaoCard();
        initMenu();
        initDtBanner();
        initHot();
        initBianmin();
        // getUserBiz is reached only from here and not from getHomeData, so a login after setup
        // does not bring up the business popup until the header is built again.
        getUserBiz();
        // Hawk.get returns DEFAULT_CITY when the key is missing; the null branch covers a null
        // value that was actually stored under the key.
        savedCity = Hawk.get("SELECTED_CITY", DEFAULT_CITY);
        if (savedCity == null) {
            tv_city.setText(DEFAULT_CITY.getAreaName());
        } else {
            tv_city.setText(savedCity.getAreaName());
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the user still has to press call.
        mHeadView.findViewById(R.id.tv_tousu).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel: 5550100");
            intent.setData(data);
            startActivity(intent);
        });
    }

    /**
     * Binds the card widgets and routes the card background, eye icon, arrow and price label
     * through onClick, then loads the card text and the promo image.
     */
    private void initYiBaoCard() {

        tvYBCity = mHeadView.findViewById(R.id.tv_yb_city);
        tvYBName = mHeadView.findViewById(R.id.tv_yb_name);
        tvYBIDCard = mHeadView.findViewById(R.id.tv_yb_idcard);
        tvYBPrice = mHeadView.findViewById(R.id.tv_yb_price);
        ivYBVisit = mHeadView.findViewById(R.id.iv_yb_price_visit);
        ivYBBg = mHeadView.findViewById(R.id.iv_head_bg);
        ivYBBg.setOnClickListener(this);
        ivYBVisit.setOnClickListener(this);
        mHeadView.findViewById(R.id.iv_yb_right).setOnClickListener(this);
        mHeadView.findViewById(R.id.tv_yb_price_label).setOnClickListener(this);
        // Fills the card during setup; initData repeats this through getHomeData, so the card
        // shows placeholder or masked text before any request returns.
        initYiBaoData();
        initBeiAn();
    }

    /**
     * Requests BANNER_XC images and shows them as one tappable picture; an empty list hides the
     * view, and a failed request leaves it as the layout defines it.
     */
    private void initBeiAn() {
        ivBeiAn = mHeadView.findViewById(R.id.iv_beian);
        new GetHomeBannerReq(){
            @Override
            public void onGetHomeBannerSuc(List<BannerDataBean> beanList) {
                if(beanList.isEmpty()){
                    ivBeiAn.setVisibility(View.GONE);
                }else{
                    ivBeiAn.setVisibility(View.VISIBLE);
                    // Only index 0 is used, so any further banners in the list are not displayed.
                    BannerDataBean bean = beanList.get(0);
                    Glide.with(getActivity()).load(bean.getImgUrl()).into(ivBeiAn);
                    // The click wraps the banner's URL and permit type in a MenuData, so JumpUtil
                    // routes it exactly as it would route a menu tap.
                    ivBeiAn.setOnClickListener(view -> {
                        MenuData menuData = new MenuData();
                        menuData.setAndroidUrl(bean.getJumpUrl());
                        menuData.setPermitType(bean.getPermitType());
                        new JumpUtil().filterJump(getActivity(), menuData);
                    });
                }
            }

            @Override
            public void onGetHomeBannerFail(String result) {

            }
        }.getHomeBanner(GetHomeBannerReq.BANNER_XC);
    }

    /**
     * Runs during setup and again on every getHomeData, rewriting the card text from the current
     * user each time.
     */
    private void initYiBaoData() {
        // The flag persists across launches; true selects the psd_invisible icon and an unmasked
        // balance, and onClick flips and stores the same key.
        boolean isShow = Hawk.get("SHOW_OR_HIDE_PRICE", false);
        ivYBVisit.setImageResource(isShow ? R.mipmap.psd_invisible : R.mipmap.psd_visible);
        if (UserController.isLogin()) {
            try {
                UserInfo userInfo = UserController.getUserInfo();
                // Name, masked ID and balance are requested only when crtfState is "1" or "3"; an
                // empty or any other state shows the unverified placeholders and requests no
                // balance.
                if (!TextUtils.isEmpty(userInfo.getCrtfState()) && (userInfo.getCrtfState().equals("3") || userInfo.getCrtfState().equals("1"))) {
                    tvYBIDCard.setText(SensitiveInfoUtils.idEncrypt(userInfo.getCertNo()));
                    tvYBName.setText(SensitiveInfoUtils.username(userInfo.getName()));
                    getPsnInfo(userInfo.getPsnNo(),isShow);
                } else {
                    tvYBIDCard.setText("");
                    tvYBName.setText("未实人");
                    tvYBCity.setText("参保地");
                }
            } catch (UserException e) {
                // A UserException while logged in is rethrown unchecked, so it propagates out of
                // initYiBaoData into whichever caller ran it: setup, refresh or an event.
                throw new RuntimeException(e);
            }
        } else {
            tvYBName.setText("未登录");
            tvYBIDCard.setText("");
            tvYBCity.setText("参保地");
            tvYBPrice.setText("---");
        }
    }

    /**
     * Looks up the person's insurance records and uses the first one whose insutype is "310" or
     * "390" to set the city label and request the balance. For records typed 410, 390 and 310 in
     * that order, the second record is used and the break skips the third.
     */
    private void getPsnInfo(String psnNo, boolean isShow) {
        new GetPsnInfoReq() {
            @Override
            public void onGetPsnInfoSuc(List<PsnInfoBean> beanList) {
                try {
                    for (PsnInfoBean bean : beanList) {
                        if (bean.getInsutype().equals("310") || bean.getInsutype().equals("390")) {
                            tvYBCity.setText(bean.getInsuAdmdvsName());
                            showYBPrice(bean.getPsnNo(), bean.getPsnInsuRltsId(),isShow);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while scanning, such as a null insutype, is printed and
                    // swallowed, so the city and price labels keep their previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetPsnInfoFail(String result) {

            }
        }.getPsnInfo(psnNo);
    }

    /**
     * Caches the response in mPerMedTreatBean so onClick can reveal or mask the balance without
     * sending another request; a failure keeps both the old cache and the old text.
     */
    private void showYBPrice(String psnNo, String psnInsuRltsId, boolean isShow) {
        new GetPerMedTreatReq() {
            @Override
            public void onGetPerMedTreatSuc(PerMedTreatBean data) {
                mPerMedTreatBean = data;
                // The masked form is a fixed four asterisks, whatever the length of the real
                // balance.
                tvYBPrice.setText(isShow ? data.getBalance() : "****");
            }

            @Override
            public void onGetPerMedTreatFail(String result) {

            }
        }.getPerMedTreat(psnNo, psnInsuRltsId);
    }

    /**
     * The banner starts hidden, and showDtBanner makes it visible once the BANNER_TOP request
     * returns a non-empty list; the ll_xwdt row as a whole opens the news tab through onClick.
     */
    private void initDtBanner() {
        mDTBanner = mHeadView.findViewById(R.id.banner_xwdt);
        mHeadView.findViewById(R.id.ll_xwdt).setOnClickListener(this);
        mDTBanner.setImageLoader(new GlideImageLoader());
        mDTBanner.setVisibility(View.GONE);
    }

    /**
     * Two-column convenience grid that starts without data; showBianMin fills it from the menu
     * entry with typeId "23", and a tapped item goes to JumpUtil.
     */
    private void initBianmin() {
        mLLBsznContainer = mHeadView.findViewById(R.id.ll_bszn);
        mRvBszn = mHeadView.findViewById(R.id.rv_bszn);
        GridLayoutManager glmX = new NoScrollerGridLayoutManager(getActivity(), 2);
        mRvBszn.setLayoutManager(glmX);
        mRvBszn.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, 12, false));
        mBsznAdapter = new BsznAdapter(getActivity(), null);
        mRvBszn.setAdapter(mBsznAdapter);
        mBsznAdapter.setOnBsznClickListenner(new BsznAdapter.OnBsznClickListenner() {
            @Override
            public void onBsznClicked(MenuData mdata) {
                new JumpUtil().filterJump(getActivity(), mdata);
            }
        });
    }

    /**
     * Two-column hot grid fed by showHot. A tapped item whose name contains 更多服务 switches
     * MainActivity to the service tab instead of jumping, and the cast requires the host activity
     * to be MainActivity.
     */
    private void initHot() {
        mLlHotContainer = mHeadView.findViewById(R.id.ll_hot);
        rv_hot_search = mHeadView.findViewById(R.id.rv_hot_search);
        rv_hot_search.setLayoutManager(new GridLayoutManager(getContext(), 2));
        hotSearchAdapter = new HomeHotSearchAdapter(null);
        rv_hot_search.setAdapter(hotSearchAdapter);
        rv_hot_search.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, 10, false));
        hotSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            MenuData data = hotSearchAdapter.getItem(position);
            if (data.getItemName().contains("更多服务")) {
                ((MainActivity) getActivity()).changeMainTab(AppConstant.TAB_SERVICE);
            } else {
                new JumpUtil().filterJump(getActivity(), data);
            }
        });
    }


    /**
     * Three-column main menu filled by showMenu for typeId "13"; the click reads the item from the
     * adapter's current data, so it follows whatever setNewData last supplied.
     */
    private void initMenu() {
        tvHot = mHeadView.findViewById(R.id.tv_grouptitle_hot);
        tvBMFW = mHeadView.findViewById(R.id.tv_grouptitle_bs);
        mLlMenu = mHeadView.findViewById(R.id.ll_menu);
        mRvMenu = mHeadView.findViewById(R.id.rv_menu);
        GridLayoutManager glm = new NoScrollerGridLayoutManager(getActivity(), 3);
        mRvMenu.setLayoutManager(glm);
        mRvMenu.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 3, 11, false));
        mMenuAdapter = new HomeMenuAdapter(getActivity(), null);
        mMenuAdapter.setOnItemClickListener((adapter, view, position) ->
                new JumpUtil().filterJump(getActivity(), mMenuAdapter.getData().get(position))
        );
        mRvMenu.setAdapter(mMenuAdapter);
    }

    @Override
    protected void initOnceData() {
    }

    /**
     * Triggers the first full load; the same getHomeData also runs on pull-to-refresh and on the
     * login and logout events.
     */
    @Override
    protected void initData(Bundle bundle) {
        getHomeData();
    }

    /**
     * Turns the spinner on, but only the menu request's callbacks turn it off, on success or on
     * failure, so the banner and card requests may still be pending when the spinner stops.
     */
    private void getHomeData() {
        mRefersher.setRefreshing(true);
        getMenuData();
        getBannerData();
        initYiBaoData();
    }

    /**
     * Matches the home page menu groups by typeId: "13" goes to the main grid, "21" to the hot
     * grid and "23" to the convenience grid, and the last two also take their section title from
     * the group. Other ids are ignored, and a null or empty response leaves every section as it
     * was.
     */
    private void getMenuData() {
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> data) {
                mRefersher.setRefreshing(false);
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        String menuTypeId = data.get(i).getTypeId();
                        List<MenuData> menuList = data.get(i).getChildList();
                        if (menuTypeId.equals("13")) {
                            //主菜单
                            showMenu(menuList);
                        } else if (menuTypeId.equals("21")) {
                            tvHot.setText(data.get(i).getMenuTypeName());
                            showHot(menuList);
                        } else if (!menuTypeId.equals("就医服务") && menuTypeId.equals("23")) {
                            tvBMFW.setText(data.get(i).getMenuTypeName());
                            showBianMin(menuList);
                        }
                    }
                }
            }

            @Override
            public void onGetMenuDataFail(String result) {
                ToastUtils.showLongToast(result);
                mRefersher.setRefreshing(false);
            }
        }.getMenuData("-1", "首页");
    }


    /**
     * A failed request leaves the banner in its previous visibility, which is hidden on first
     * load.
     */
    private void getBannerData() {
        new GetHomeBannerReq() {
            @Override
            public void onGetHomeBannerSuc(List<BannerDataBean> beanList) {
                showDtBanner(beanList);
            }

            @Override
            public void onGetHomeBannerFail(String result) {

            }
        }.getHomeBanner(GetHomeBannerReq.BANNER_TOP);
    }


    /**
     * Shows the list as a carousel that advances every five seconds, or hides the banner when the
     * list is null or empty.
     */
    private void showDtBanner(List<BannerDataBean> carouselPicture) {
        if (carouselPicture != null && carouselPicture.size() > 0) {
            mDTBanner.setVisibility(View.VISIBLE);
            mDTBanner.setImages(carouselPicture);
            mDTBanner.setDelayTime(5000);
            mDTBanner.start();
            mDTBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The listener captures this call's list, so click positions map to the images
                    // set here; the next refresh replaces both the images and the listener.
                    BannerDataBean bean = carouselPicture.get(position);
                    if (bean != null) {
                        // A banner that has a jump URL goes through JumpUtil just as a menu item
                        // does.
                        if (!TextUtils.isEmpty(bean.getJumpUrl())) {
                            MenuData menuData = new MenuData();
                            menuData.setAndroidUrl(bean.getJumpUrl());
                            menuData.setPermitType(bean.getPermitType());
                            new JumpUtil().filterJump(getActivity(), menuData);
                        } else {
                            // Banner without a link opens the e-card, which requires a verified account
                            if (UserController.isLogin()) {
                                // The auth status is queried again on every tap rather than read
                                // from the cached UserInfo.
                                new GetActiveStatusReq() {
                                    @Override
                                    public void onGetActiveStatusSuc(AuthStatusBean bean) {
                                        // An ecAuthStatus of "1" or "3" opens the card; any other
                                        // value dismisses the loading indicator and offers
                                        // real-name verification through RealNameActivity.
                                        if (bean.getEcAuthStatus().equals("1") || bean.getEcAuthStatus().equals("3")) {
                                            new OpenYssCardUtil() {
                                                @Override
                                                public void onYssCardActivedStatus(String type, boolean isActived) {
                                                    dismissLoading();
                                                }
                                            }.startYssCard(getActivity(), false);
                                        } else {
                                            dismissLoading();
                                            PopDialogUtil.showConfirmCusDialog(getActivity(), "", getString(R.string.string_motion_firse),
                                                    "立即认证", "取消", new OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(new Intent(getActivity(), RealNameActivity.class));
                                                        }
                                                    }, new OnCancelListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onGetActiveStatusFail(String result) {

                                    }
                                }.queryStatus();
                            } else {
                                ToastUtils.showShortToast(getActivity().getString(R.string.string_loginfirst));
                                new Jump2LoginUtil().jump2Login(getActivity());
                            }

                        }

                    }
                }
            });
        } else {
            mDTBanner.setVisibility(View.GONE);
        }
    }


    /**
     * Filters the hot list before showing it. Items with role type "4" are added only for a
     * logged-in user whose insuAdmdvs, cut to its first four characters (for example "620102"
     * becomes "6201"), appears among the StringUtils.subFirst4 forms of the item's insured places.
     * All other items are added when isArdDispFlag is true.
     */
    private void showHot(List<MenuData> list) {
        if (list != null && list.size() > 0) {
            List<MenuData> hotSearches = new ArrayList<>();
            for (MenuData data : list) {
                // Role type 4 items are only shown to users insured in one of the listed regions
                if (!TextUtils.isEmpty(data.getRoleType()) && data.getRoleType().equals("4")) {
                    if (UserController.isLogin()) {
                        try {
                            UserInfo userInfo = UserController.getUserInfo();
                            if (!data.getInsuredPlacesList().isEmpty()) {
                                List<String> totalList = new ArrayList<>();
                                for (String s : data.getInsuredPlacesList()) {
                                    totalList.add(StringUtils.subFirst4(s));
                                }
                                if (!TextUtils.isEmpty(userInfo.getInsuAdmdvs()) && totalList.contains(userInfo.getInsuAdmdvs().substring(0, 4))) {
                                    hotSearches.add(data);
                                }
                            }
                        } catch (UserException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (data.isArdDispFlag()) {
                        hotSearches.add(data);
                    }
                }
            }
            // setNewData replaces the previous hot items rather than adding to them.
            hotSearchAdapter.setNewData(hotSearches);
            mLlHotContainer.setVisibility(View.VISIBLE);
        } else {
            mLlHotContainer.setVisibility(View.GONE);
        }
    }


    /**
     * A null or empty list hides the whole menu section; otherwise the new list replaces the
     * adapter's previous items.
     */
    private void showMenu(List<MenuData> list) {
        if (list != null && list.size() > 0) {
            mLlMenu.setVisibility(View.VISIBLE);
            mMenuAdapter.setNewData(list);
        } else {
            mLlMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as showMenu, applied to the convenience section and its container.
     */
    private void showBianMin(List<MenuData> list) {
        if (list != null && list.size() > 0) {
            mLLBsznContainer.setVisibility(View.VISIBLE);
            mBsznAdapter.setNewData(list);
        } else {
            mLLBsznContainer.setVisibility(View.GONE);
        }
    }

    /**
     * For a logged-in user, requests page 1 of business records and, if any exist, shows a popup
     * naming the first record's description. Tapping it opens a progress page in the in-app web
     * view, and back-press dismissal is turned off for the popup. A failure shows the server
     * message as a toast.
     */
    private void getUserBiz() {
        if (UserController.isLogin()) {
            new GetUserBizReq() {
                @Override
                public void onGetUserBizSuc(WdbjBean wdbjBean) {
                    if (wdbjBean != null && !wdbjBean.getList().isEmpty()) {
                        new XPopup.Builder(getActivity()).dismissOnBackPressed(false).dismissOnBackPressed(false)
                                .asCustom(new BizInfoPop(getActivity(), "您提交的" + wdbjBean.getList().get(0).getBizDscr() + "业务已审核，请点击此处查看详情", view -> {
                                    StartWebviewUtil.startWebview(getActivity(), "详情", "https://portal.example/hsa-pss-wechat-base/#/common/work-progress?active=2");
                                })).show();
                    }
                }

                @Override
                public void onGetUserBizFail(String result) {
                    ToastUtils.showShortToast(result);
                }
            }.getUserBiz(1);
        }
    }

    /**
     * Dispatches by view id. The message center, news row and card background require a login and
     * otherwise send the user to the login screen. The city label, arrow and price label do no
     * login check here; the last two hand JumpUtil a fixed balance-query MenuData with permitType
     * "1".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_msg) {
            if (UserController.isLogin()) {
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            } else {
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        } else if (v.getId() == R.id.ll_xwdt) {
            if (UserController.isLogin()) {
                EventBus.getDefault().post("change2ywxx");
                ((MainActivity) getActivity()).changeMainTab(AppConstant.TAB_NEWS);
            } else {
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        } else if (v.getId() == R.id.tv_city) {
            // No result is requested; the label is updated from Hawk later, when a change_city
            // event arrives.
            Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_head_bg) {
            if (UserController.isLogin()) {
                new OpenYssCardUtil() {
                    @Override
                    public void onYssCardActivedStatus(String type, boolean isActived) {
                        dismissLoading();
                    }
                }.startYssCard(getActivity(), false);
            } else {
                new Jump2LoginUtil().jump2Login(getActivity());
            }
        } else if (v.getId() == R.id.iv_yb_price_visit) {
            // Reads the stored flag, flips it and saves it back, then reapplies it to the cached
            // balance; taps while logged out are ignored.
            if (UserController.isLogin()) {
                boolean isShow = Hawk.get("SHOW_OR_HIDE_PRICE", false);
                isShow = !isShow;
                ivYBVisit.setImageResource(isShow ? R.mipmap.psd_invisible : R.mipmap.psd_visible);
                Hawk.put("SHOW_OR_HIDE_PRICE", isShow);
                if (mPerMedTreatBean != null)
                    tvYBPrice.setText(isShow ? mPerMedTreatBean.getBalance() : ("****"));
            }
        } else if (v.getId() == R.id.iv_yb_right || v.getId() == R.id.tv_yb_price_label) {
            MenuData data = new MenuData();
            data.setAndroidUrl("https://portal.example/hsa-pss-wechat-base/#/personalMedicalInsuranceQuery/personalAccountNew");
            data.setItemName("医保个人账户余额");
            data.setPermitType("1");
            new JumpUtil().filterJump(getActivity(), data);
        }
    }

    /**
     * Delivered on the main thread because every branch touches views. Login and logout both rerun
     * the full load, which also resets the card text, while change_city rereads only the city
     * label from Hawk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("login_suc_event")) {
            getHomeData();
        } else if (event.equals("logout_suc_event")) {
            getHomeData();
        } else if (event.equals("change_city")) {
            savedCity = Hawk.get("SELECTED_CITY", DEFAULT_CITY);
            tv_city.setText(savedCity.getAreaName());
        }
    }

    /**
     * Pull-to-refresh runs the same full reload as initData and the login and logout events.
     */
    @Override
    public void onRefresh() {
        getHomeData();
    }

    /**
     * EventBus holds a reference to each registered subscriber, so without this unregister the bus
     * would keep delivering events to this destroyed fragment and keep it in memory.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
