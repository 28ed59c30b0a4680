/*
 * Passes the fragment manager and page fragments for the message-centre and my-cases pagers
 * straight to FragmentAdapter; it accepts only an ArrayList.
 */
package cn.melreza.app.gansu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorleren.baseandroiddevlibrary.adapter.FragmentAdapter;

import java.util.ArrayList;

/**
 * 消息中心、我的办件的 ViewPager 适配器，标题由 SlidingTabLayout 提供
 */
public class MsgVPAdapter extends FragmentAdapter {
    public MsgVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
