/*
 * Supplies a fixed list of fragments, and optionally titles, to a ViewPager, with one page per
 * list index.
 */
package com.dorleren.baseandroiddevlibrary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，可带标签标题（供 TabLayout.setupWithViewPager 使用）。
 * 切换页面时对 Fragment 调用 setUserVisibleHint，BaseFragment 据此回调 onFragmentVisibleChange。
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // This behavior makes the pager call setUserVisibleHint when pages change, instead of
        // capping lifecycle states.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index straight into the list. The list is held, not copied, so changing it
        // requires notifyDataSetChanged.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 没有标题时返回 null
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the fragment list throws for positions past its end.
        return mTitles == null ? null : mTitles.get(position);
    }
}
