/*
 * Shows a paged list of news items of one type, with pull-to-refresh and load-more paging. Each
 * load goes through loadData, which checks the network, resets the page counter on a refresh and
 * asks getNews for mCurType at the current page. A successful answer reaches setData, which
 * advances page, replaces or appends the list and ends paging when a page is short. The page field
 * is the shared state: callbacks compare it to drop stale answers. Tapping an item opens its jump
 * URL in a web view, else the detail screen, else a toast.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.NewsListAdapter;
import cn.melreza.app.gansu.apireq.GetNewsReq;
import cn.melreza.app.gansu.model.NewsBean;
import cn.melreza.app.gansu.ui.NewsDetailActivity;
import cn.melreza.app.gansu.util.StartWebviewUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public class NewsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used when the system recreates the fragment; mCurType is then filled from the arguments in
     * initData.
     */
    public NewsListFragment() {

    }

    /**
     * The type is sent to getNews on every request. It is kept in the arguments too, so a fragment
     * the system recreates through the no-arg constructor reads it back in initData.
     */
    public NewsListFragment(String mCurType) {
        this.mCurType = mCurType;
        Bundle bundle = new Bundle();
        bundle.putString("type", mCurType);
        setArguments(bundle);
    }

    @Override
    protected void initOnceData() {

    }

    private SwipeRefreshLayout mRefersher;
    private RecyclerView mRvNews;
    /**
     * Number of the next page to request. Refreshes reset it to 1 and setData raises it after each
     * answer, so it is also how late answers are spotted.
     */
    public int page = 1;//页码
    /**
     * A page with fewer items than this is taken as the last one.
     */
    public int PAGE_SIZE = 10;//每页多少条数据
    private NewsListAdapter mAdapter;
    private View mEmptyView;
    public String mCurType;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reading the arguments covers both constructors: the one-arg constructor stored the same
        // type there.
        if (getArguments() != null) {
            mCurType = getArguments().getString("type");
        }
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        mRvNews = findViewById(R.id.rv_news_list);
        mRvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; setData fills it.
        mAdapter = new NewsListAdapter(null);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        });
        mRvNews.setAdapter(mAdapter);
        // Order of choice on a tap: a jump URL wins over body text, and an item with neither only
        // gets a toast.
        mAdapter.setOnItemClickedListenner(new NewsListAdapter.OnItemClickedListenner() {
            @Override
            public void onItemClick(NewsBean.ListBean data) {
                if (!TextUtils.isEmpty(data.getJumpUrl())) {
                    StartWebviewUtil.startWebview(getActivity(), getString
                            (R.string.string_service_qhybfwpt), data.getJumpUrl());
                } else if (!TextUtils.isEmpty(data.getCont())) {
                    NewsDetailActivity.actionStart(getActivity(), data);
                } else {
                    ToastUtils.showLongToast("暂无详情");
                }
            }
        });
        // Inflated once and reused by every empty-list case; its retry button reloads as a
        // refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // The first load counts as a refresh, so it starts at page 1 and replaces the list.
        loadData(true);
    }

    @Override
    protected void initView(View view) {

    }


    /**
     * isRefresh is true for pull-to-refresh, retry and the first load, and false for a load-more
     * request from the adapter.
     */
    private void loadData(final boolean isRefresh) {
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            //没有连接到网络的处理
            ToastUtils.showShortToast(getString(R.string.string_network_error));
            mRefersher.setRefreshing(false);
            if (!isRefresh) {
                //30毫秒后回复上拉加载时的状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.loadMoreFail();
                    }
                }, 30);
            }
            return;
        }
        // Turning load-more off while page 1 is fetched stops a next-page request from running
        // alongside it; both callbacks turn it back on.
        if (isRefresh) {//下拉刷新需要重置页数
            page = 1;
            //下拉刷新需要重置加载更多动画
            mAdapter.setEnableLoadMore(false);
        }

        new GetNewsReq() {

            @Override
            public void onGetNewsDataSuc(NewsBean data) {
                try {
                    // A next-page answer that arrives after a refresh has reset page is dropped.
                    if (!isRefresh && page == 1) {
                        return;
                    }
                    // A null body on the first page shows the empty view with its retry button
                    // instead of a list. On a later page it ends paging.
                    if (isRefresh && data == null) {
                        mAdapter.setEmptyView(mEmptyView);
                    } else {
                        // On a later page a null body reaches setData as an empty list, which ends
                        // paging.
                        setData(data == null ? null : data.getList(), isRefresh);
                    }
                    if (isRefresh) {
                        mAdapter.setEnableLoadMore(true);
                        mRefersher.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetNewsDataFail(String msg) {
                // A failed refresh stops the spinner; a failed load-more is marked failed so the
                // adapter can offer another try.
                if (isRefresh) {
                    mAdapter.setEnableLoadMore(true);
                    mRefersher.setRefreshing(false);
                } else {
                    mAdapter.loadMoreFail();
                }
                // A failure with no message shows the empty view with its retry button.
                if (TextUtils.isEmpty(msg)) {
                    mAdapter.setEmptyView(mEmptyView);
                }

            }
        }.getNews(mCurType, page);

    }

    /**
     * 设置数据
     *
     * @param data
     * @param isFirstPage 是否为第一页
     */
    private void setData(List<NewsBean.ListBean> data, boolean isFirstPage) {
        // page rises before the list is touched. Example: a refresh gets 10 items, page becomes 2,
        // the list is replaced and loadMoreComplete lets the next page load; page 2 then returning
        // 4 items makes page 3 and calls loadMoreEnd(false), which ends paging.
        try {
            page++;
            int size = data == null ? 0 : data.size();
            if (isFirstPage) {
                mAdapter.setNewData(data);
                // An empty first page replaces the list with nothing, so the empty view is set to
                // show in its place.
                if (size == 0) {
                    mAdapter.setEmptyView(mEmptyView);
                }
            } else {
                if (size > 0) {
                    mAdapter.addData(data);
                }
            }
            if (size < PAGE_SIZE) {
                //第一页如果不够一页就不显示没有更多数据布局
                mAdapter.loadMoreEnd(isFirstPage);
            } else {
                mAdapter.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_news_list;
    }

    @Override
    public void onRefresh() {
        // A pull starts a refresh from page 1.
        loadData(true);
    }
}
