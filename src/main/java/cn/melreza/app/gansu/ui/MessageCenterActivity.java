/*
 * Shows a message center with two tabs: a SlidingTabLayout bound to a ViewPager holding two
 * MessageListFragment instances, one for each message type. Tab titles come from two string
 * resources in the same order as the fragments, and the back button finishes the activity.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.MsgVPAdapter;
import cn.melreza.app.gansu.fragment.MessageListFragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mVpMsg;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_msg));
        findViewById(R.id.iv_back).setOnClickListener(this);
        SlidingTabLayout mTab = findViewById(R.id.msgtab);
        // The fragment order must match stringTab, because setViewPager pairs titles with pages by
        // index: TYPE_YWXX first, TYPE_XTTZ second.
        ArrayList<Fragment> mMsgFragmentList = new ArrayList<>();
        mMsgFragmentList.add(MessageListFragment.newInstance(MessageListFragment.TYPE_YWXX));
        mMsgFragmentList.add(MessageListFragment.newInstance(MessageListFragment.TYPE_XTTZ));
        mVpMsg = findViewById(R.id.vp_msg);
        mVpMsg.setAdapter(new MsgVPAdapter(getSupportFragmentManager(),mMsgFragmentList));
        String[] stringTab = {getResources().getString(R.string.string_msg_ywxx),getResources().getString(R.string.string_msg_xttz)};
        // Called after the adapter is set on the pager, so the strip binds to pages that already
        // exist, with one title for each.
        mTab.setViewPager(mVpMsg, stringTab);
    }

    /**
     * Puts an unread badge with the given count on the first tab only (index 0) and offsets it
     * with margins of 60 and 0.
     */
    private void showUnreadNum(SlidingTabLayout mTab, int unreadNum) {
        mTab.showMsg(0, unreadNum);
        mTab.setMsgMargin(0, 60, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initData() {

    }
}
