/*
 * Passes the fragment manager and one fragment per news column straight to FragmentAdapter; the
 * caller builds and orders that ArrayList.
 */
package cn.melreza.app.gansu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorleren.baseandroiddevlibrary.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 资讯栏目的 ViewPager 适配器
 */
public class NewsVPAdapter extends FragmentAdapter {
    public NewsVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
