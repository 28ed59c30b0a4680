/*
 * Builds a tabbed news screen whose tabs come from GetNewTabReq. Each returned column becomes a
 * tab title plus a NewsListFragment created with that column's id, shown in a ViewPager driven by
 * a SlidingTabLayout. Tabs load in initView and again on the login event, and "change2ywxx"
 * switches to the first page. A failed or empty response leaves whatever tabs were already shown.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.NewsVPAdapter;
import cn.melreza.app.gansu.apireq.GetNewTabReq;
import cn.melreza.app.gansu.model.NewsTabBean;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager mVpNews;

    public static Fragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle bg = new Bundle();
        fragment.setArguments(bg);
        return fragment;
    }

    @Override
    protected void initOnceData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        // The shared title bar's back button is hidden on this screen.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        EventBus.getDefault().register(this);

        TextView textView = findViewById(R.id.tv_centertitle);
        textView.setText(getActivity().getResources().getString(R.string.string_news));
        slidingTabLayout = findViewById(R.id.newstab);
        mVpNews = findViewById(R.id.vp_news);
        refreshTab();

    }

    private void refreshTab() {
        getTabData();
    }

    private void getTabData() {
        new GetNewTabReq() {
            @Override
            public void onGetNewsTabFail(String fail) {

            }

            @Override
            public void onGetNewsTabSuc(List<NewsTabBean> list) {
                if (list != null && list.size() > 0) {


                    // Up to three tabs share the width equally; with more, tabs keep their own
                    // widths. For example, 3 columns give equal tabs and 5 do not.
                    if (list.size() <= 3) {
                        slidingTabLayout.setTabSpaceEqual(true);
                    } else {
                        slidingTabLayout.setTabSpaceEqual(false);
                    }

                    //需要设置viewpager
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    String[] mTitles = new String[list.size()];
                    // Titles and fragments are filled in the same order, so index i of mTitles
                    // labels page i of the adapter.
                    for (int i = 0; i < list.size(); i++) {
                        mTitles[i] = list.get(i).getColName();
                        fragments.add(new NewsListFragment(list.get(i).getColId()));
                    }
                    // The pages are nested in this fragment, so they must be managed by the child
                    // fragment manager.
                    NewsVPAdapter adapter = new NewsVPAdapter(getChildFragmentManager(), fragments);
                    mVpNews.setAdapter(adapter);
                    // The adapter is set before the tab layout is linked, so the tab count and
                    // titles match its pages.
                    slidingTabLayout.setViewPager(mVpNews, mTitles);
                    // The offscreen limit equals the tab count, so every page stays alive. With 5
                    // tabs the limit is 5, and switching tabs does not rebuild any list.
                    mVpNews.setOffscreenPageLimit(list.size());
                }
            }
        }.getTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("change2ywxx")) {
            // Index 0 is the first column returned by the tab request.
            mVpNews.setCurrentItem(0);
        } else if(event.equals("login_suc_event")){
            refreshTab();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
