/*
 * Shows one paged list of messages, either TYPE_YWXX or TYPE_XTTZ, loaded 10 at a time from
 * MessageCenterReq. onRefresh resets page to 1 and reloads. The adapter's load-more callback
 * increments page before each request, and a failed later page decrements it again, so page always
 * holds the last page requested. The list reloads on every onResume and on the login event, and is
 * cleared on logout. EventBus is registered in initView and unregistered in onDestroyView.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.MessageCenterNewAdapter;
import cn.melreza.app.gansu.apireq.MessageCenterReq;
import cn.melreza.app.gansu.model.MessageBean;
import cn.melreza.app.gansu.ui.MessageCenterDetailActivity;

import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.user.UserController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefersher;
    private MessageCenterNewAdapter mAdapter;

    private View mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * The type is sent with each list request and copied into a tapped item before its detail
     * screen opens.
     */
    public static final int TYPE_YWXX = 1;
    public static final int TYPE_XTTZ = 2;
    int type = TYPE_YWXX;
    private List<MessageBean.ListBean> msgLists = new ArrayList<>();
    /**
     * Page number of the last request, starting at 1 and reset by onRefresh.
     */
    private int page = 1;

    public static Fragment newInstance(int type) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments too, so a recreated fragment reads it back in initView.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, for example after returning from a
        // message's detail screen.
        onRefresh();
    }

    @Override
    protected void initOnceData() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initView(View view) {
        // newInstance always sets arguments; TYPE_YWXX is used only when the key is absent.
        type = getArguments().getInt("type", TYPE_YWXX);
        EventBus.getDefault().register(this);
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);

        initRecycler();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("login_suc_event")) {
            //登录成功了，刷新一遍消息列表
            onRefresh();
        } else if (event.equals("logout_suc_event")) {
            // Passing null empties the adapter, so the empty view with its retry button appears.
            mAdapter.setNewData(null);
        }
    }

    private void initRecycler() {
        mRecyclerView = findViewById(R.id.rv_msg);
        mAdapter = new MessageCenterNewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Pre-increment means the first load-more after a refresh asks for page 2.
        mAdapter.setOnLoadMoreListener(() -> getMsgList(++page,10));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MessageBean.ListBean item = mAdapter.getItem(position);
            // The list type is written onto the item so the detail screen receives it with the
            // item.
            item.setType(type);
            MessageCenterDetailActivity.actionStart(getActivity(),item);
        });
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
    public void onRefresh() {
        // Load-more is switched off while page 1 loads, so a scroll to the bottom cannot request
        // page 2 at the same time.
        page = 1;
        mRefersher.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        getMsgList(page, 10);
    }

    private void getMsgList(int pageNum, int pageSize) {
        // Only stops the spinner when logged out.
        if (!UserController.isLogin()){
            mRefersher.setRefreshing(false);
            return;
        }
        new MessageCenterReq() {
            @Override
            public void onMsgListSuc(List<MessageBean.ListBean> data) {
                mRefersher.setRefreshing(false);
                if (data != null && data.size() > 0) {
                    // A non-empty page 1 replaces the list, and a later page is appended and marks
                    // load-more complete. An empty page 1 shows the empty view, and an empty later
                    // page marks the end of the list.
                    if (pageNum == 1){
                        mAdapter.setNewData(data);
                    }else {
                        mAdapter.addData(data);
                        mAdapter.loadMoreComplete();
                    }
                }else {
                    if (pageNum == 1){
                        mAdapter.setNewData(null);
                    }else {
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onMsgListFail(String fail) {
                // A failed first page clears the list to the empty view, whose retry calls
                // onRefresh, and re-enables load-more. A failed later page shows the adapter's
                // load-more failure state, whose retry asks for the same page again.
                if (pageNum == 1){
                    mAdapter.setNewData(null);
                    mAdapter.setEnableLoadMore(true);
                }else {
                    page--;
                    mAdapter.loadMoreFail();
                }

                mRefersher.setRefreshing(false);
            }
        }.getMsgList(pageNum, pageSize,type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Unregistering here pairs with the registration in initView, so events stop when the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
