/*
 * Lists TYPE_YWXX messages with pull to refresh and load more, ten rows per page. onRefresh resets
 * to page 1 and is called from onResume, from a swipe and from the empty view's retry button; load
 * more increments the page field and fetches the next page. The getMsgList callbacks either
 * replace the list, append to it, end loading or roll the page back, so the page field is shared
 * by the load-more listener and the failure path.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.MessageCenterNewAdapter;
import cn.melreza.app.gansu.apireq.MessageCenterReq;
import cn.melreza.app.gansu.fragment.MessageListFragment;
import cn.melreza.app.gansu.model.MessageBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterNewActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private List<MessageBean.ListBean> msgLists = new ArrayList<>();
    private SwipeRefreshLayout mRefersher;
    private MessageCenterNewAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_msg));
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        initRecycler();
    }

    /**
     * One-based number of the last page requested; it is reset to 1 on every refresh.
     */
    private int page = 1;

    private void initRecycler() {
        mRecyclerView = findViewById(R.id.rv_msg);
        mAdapter = new MessageCenterNewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Increments before requesting, so a failed request must undo it; the failure callback
        // does that.
        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            getMsgList(page, 10);
        });
        // Returning from the detail screen triggers onResume, which reloads page 1, so read status
        // changed there shows in the list.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageCenterDetailActivity.actionStart(MessageCenterNewActivity.this, mAdapter.getItem(position));
        });
        // Inflated without a parent and shown by the adapter whenever the list is empty; its retry
        // view starts a full refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAdapter.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, including the first start, since initData loads
        // nothing.
        onRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        mRefersher.setRefreshing(true);
        // Load more is switched off while page 1 loads, so a next-page request cannot start from
        // stale data during the refresh.
        mAdapter.setEnableLoadMore(false);
        getMsgList(page, 10);
    }



    /**
     * Inside both callbacks, page means this parameter, which hides the field, so each reply is
     * judged by the page it asked for, while the failure path changes the field explicitly.
     */
    private void getMsgList(int page,int rows){
        new MessageCenterReq() {
            @Override
            public void onMsgListSuc(List<MessageBean.ListBean> lists) {
                mRefersher.setRefreshing(false);
                // A null or empty result ends load-more, and on page 1 also empties the list. A
                // non-empty page 1 replaces the list, and later pages are appended.
                if (lists != null && lists.size() > 0){
                    if (page == 1){
                        mAdapter.setNewData(lists);
                    } else {
                        mAdapter.addData(lists);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    if (page == 1) {
                        // Clearing the data makes the adapter show mEmptyView.
                        mAdapter.setNewData(null);
                    }
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onMsgListFail(String errMsg) {
                // On failure the spinner stops and the message is shown. The list keeps its
                // current data; a failed later page shows the load-more failure state, whose
                // retry asks for the same page again.
                mRefersher.setRefreshing(false);
                if (page > 1) {
                    // Example: a load more moves the field from 2 to 3 and the request fails; the
                    // parameter 3 is above 1, so the field drops back to 2.
                    MessageCenterNewActivity.this.page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.showShortToast(errMsg);
            }
        }.getMsgList(page,rows,MessageListFragment.TYPE_YWXX);
    }
}
