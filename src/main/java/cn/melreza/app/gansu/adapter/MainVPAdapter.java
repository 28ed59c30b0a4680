/*
 * Hands the fragment manager and the home screen's page fragments straight to FragmentAdapter and
 * adds no behaviour of its own.
 */
package cn.melreza.app.gansu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorleren.baseandroiddevlibrary.adapter.FragmentAdapter;

import java.util.List;

/**
 * 首页底部 tab 对应的 ViewPager 适配器
 */
public class MainVPAdapter extends FragmentAdapter {
    public MainVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
