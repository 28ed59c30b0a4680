/*
 * Gathers fragments and, optionally, tab titles, then wires them into a ViewPager through a
 * FragmentAdapter, also binding a TabLayout when the three-argument constructor supplied one.
 * Callers add every page first and then call initViewPagerFragment. Titles pair with fragments by
 * list index, so they line up only when each fragment is added with its title.
 */
package com.dorleren.baseandroiddevlibrary.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorleren.baseandroiddevlibrary.adapter.FragmentAdapter;

import java.util.ArrayList;

public class ViewPagerFragmentPresenter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTabLayoutTitles = new ArrayList<>();

    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    public ViewPagerFragmentPresenter(FragmentManager fragmentManager, ViewPager viewPager) {
        mFragmentManager = fragmentManager;
        mViewPager = viewPager;
    }

    public ViewPagerFragmentPresenter(FragmentManager fragmentManager, ViewPager viewPager, TabLayout tabLayout
    ) {
        mFragmentManager = fragmentManager;
        mViewPager = viewPager;
        mTabLayout = tabLayout;
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    public void addFragment(Fragment fragment, String tabLayoutTitle) {
        mFragments.add(fragment);
        mTabLayoutTitles.add(tabLayoutTitle);
    }

    /**
     * Builds and sets a new adapter on each call. Without a ViewPager it throws
     * NullPointerException, and whether a TabLayout is present decides which adapter constructor
     * is used.
     */
    public void initViewPagerFragment() {
        if (mViewPager == null) {
            throw new NullPointerException("mViewPager is null");
        }
        if (mTabLayout == null) {
            FragmentAdapter adapter = new FragmentAdapter(mFragmentManager, mFragments);
            mViewPager.setAdapter(adapter);
        } else {
            FragmentAdapter adapter = new FragmentAdapter(mFragmentManager, mFragments, mTabLayoutTitles);
            mViewPager.setAdapter(adapter);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Links the tabs to the pager so that selecting a tab switches pages and swiping
            // updates the tab. Tab labels come from the adapter's page titles.
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }
}
