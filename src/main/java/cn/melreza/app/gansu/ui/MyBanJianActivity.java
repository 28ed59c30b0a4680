/*
 * Shows the user's cases in four swipeable tabs with a shared business-type filter. Each tab holds
 * a BanJianFragment created with one of the BJ_TYPE constants, and the same constant is also the
 * page index, so actionStart(context, BJ_TYPE_YBJ) opens on the third tab. The chosen filter lives
 * in Hawk under "HNYBYWLX". initView resets it to ChooseYwlxPop.DEFAULT_YWLXBEAN, the pop reads it
 * as its starting choice, and a confirmed choice is written back and announced with the EventBus
 * string "changebjlx".
 */
package cn.melreza.app.gansu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.MsgVPAdapter;
import cn.melreza.app.gansu.fragment.BanJianFragment;
import cn.melreza.app.gansu.model.YwLxBean;
import cn.melreza.app.gansu.pop.ChooseYwlxPop;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的办件
 */
public class MyBanJianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values 0 to 3 are both the type passed to each fragment and its position in the pager and
     * tab strip, so the order of the fragment adds and of the titles in initView must follow them.
     */
    public static int BJ_TYPE_ALL = 0;

    public static int BJ_TYPE_DSH = 1;

    public static int BJ_TYPE_YBJ = 2;

    public static int BJ_TYPE_BTH = 3;

    private ViewPager mVpBanJian;

    private TextView mTvType;

    private int bjType = BJ_TYPE_ALL;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_my_banjian;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra falls back to BJ_TYPE_ALL, the first tab.
        bjType = getIntent().getIntExtra("bjType", BJ_TYPE_ALL);
        // Resetting the stored filter here means every opening of this screen starts from the
        // default type, whatever was picked before.
        Hawk.put("HNYBYWLX", ChooseYwlxPop.DEFAULT_YWLXBEAN);

        setStatusBarTransparent();
        TextView centerTitle = findViewById(R.id.tv_centertitle);
        centerTitle.setText(getResources().getString(R.string.string_me_my_banjian));
        findViewById(R.id.iv_back).setOnClickListener(this);

        SlidingTabLayout banJianTab = findViewById(R.id.banjiantab);
        ArrayList<Fragment> banJianFragments = new ArrayList<>();
        banJianFragments.add(BanJianFragment.newInstance(BJ_TYPE_ALL));
        banJianFragments.add(BanJianFragment.newInstance(BJ_TYPE_DSH));
        banJianFragments.add(BanJianFragment.newInstance(BJ_TYPE_YBJ));
        banJianFragments.add(BanJianFragment.newInstance(BJ_TYPE_BTH));
        mVpBanJian = findViewById(R.id.vp_banjian);
        mVpBanJian.setAdapter(new MsgVPAdapter(getSupportFragmentManager(), banJianFragments));
        String[] titles = {
                getResources().getString(R.string.string_me_all),
                getResources().getString(R.string.string_me_dsh),
                getResources().getString(R.string.string_me_ybj),
                getResources().getString(R.string.string_me_bth)
        };
        banJianTab.setViewPager(mVpBanJian, titles);
        // Pager and tab strip are both moved to bjType so the highlighted tab and the shown page
        // agree.
        mVpBanJian.setCurrentItem(bjType);
        banJianTab.setCurrentTab(bjType);
        findViewById(R.id.rl_ywlx).setOnClickListener(this);
        mTvType = findViewById(R.id.tv_type);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rl_ywlx) {
            showYwlxDialog();
        }
    }

    private void showYwlxDialog() {

        YwLxBean ywLxBean = Hawk.get("HNYBYWLX", ChooseYwlxPop.DEFAULT_YWLXBEAN);

        ChooseYwlxPop pop = new ChooseYwlxPop(this, ywLxBean);
        pop.setOnSureClickedListenner(new ChooseYwlxPop.OnSureClickedListenner() {
            @Override
            public void onSureClicked(YwLxBean ywLxBean) {
                // The default type shows the generic label from string_ywlx instead of its own
                // name; any other choice shows its name.
                if(ywLxBean.getYwlxCode().equals(ChooseYwlxPop.DEFAULT_YWLXBEAN.getYwlxCode())){
                    mTvType.setText(getString(R.string.string_ywlx));
                }else {
                    mTvType.setText(ywLxBean.getYwlxName());
                }
                // Storing before posting lets anything that reacts to "changebjlx" read the new
                // choice from Hawk.
                Hawk.put("HNYBYWLX", ywLxBean);
                EventBus.getDefault().post("changebjlx");
            }
        });
        // enableDrag(false) turns off drag-to-dismiss for the pop.
        new XPopup.Builder(this)
                .enableDrag(false)
                .asCustom(pop)
                .show();
    }

    public static void actionStart(Context context, int bjType) {
        Intent intent = new Intent(context, MyBanJianActivity.class);
        intent.putExtra("bjType", bjType);
        context.startActivity(intent);
    }
}
