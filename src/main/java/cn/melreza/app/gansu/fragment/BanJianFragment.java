/*
 * Shows one bjType's list page by page through GetMybjReq, with pull-to-refresh, load-more and an
 * empty view whose retry reloads. onRefresh resets page to 1 and blocks load-more, while the
 * load-more listener advances page. The request callback replaces the data for page 1 and appends
 * it for later pages. The fragment joins the EventBus in initView and leaves it in onDestroy, and
 * a posted "changebjlx" string reloads from page 1.
 */
package cn.melreza.app.gansu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.BanJianAdapter;
import cn.melreza.app.gansu.apireq.GetMybjReq;
import cn.melreza.app.gansu.model.WdbjBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorleren.baseandroiddevlibrary.fragment.BaseFragment;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 办件页面
 */
public class BanJianFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    
    private int bjType;
    private SwipeRefreshLayout mRefersher;
    private RecyclerView mRvSysMsg;
    private View mEmptyView;
    private BanJianAdapter mAdapter;
    /**
     * The 1-based page last requested; onRefresh resets it and each load-more bumps it before
     * asking.
     */
    private int page = 1;
    private int pageSize = 10;

    public static Fragment newInstance(int bjType) {
        BanJianFragment fragment = new BanJianFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bjType",bjType);
        fragment.bjType = bjType;
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_sys_msg;
    }
    
    @Override
    protected void initOnceData() {
    
    }
    
    @Override
    protected void initView(View v) {
        // Read back from the arguments, which a recreated fragment still has.
        bjType = getArguments().getInt("bjType");
        EventBus.getDefault().register(this); // 注册event bus
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        initRecycler();
        // Must follow initRecycler, because onRefresh uses mAdapter and mRefersher straight away.
        onRefresh();
    }
    
    private void initRecycler() {
        mRvSysMsg = findViewById(R.id.rv_sysmsg);
        mRvSysMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BanJianAdapter();
        mRvSysMsg.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request is sent, and a failed load-more steps it
                // back.
                page++;
                getBjList(page,pageSize);
            }
        });
        //初始化空页面
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        mEmptyView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        // The adapter shows mEmptyView when its data is empty, as after setNewData(null); tv_retry
        // reloads from page 1.
        mAdapter.setEmptyView(mEmptyView);
    }
    
    private void getBjList(final int pageNum,int size){

        // The callback checks pageNum, the page this request asked for, not the page field, which
        // may already have moved on.
        new GetMybjReq(){
            @Override
            public void onGetBjListSuc(WdbjBean bjBean) {
                mRefersher.setRefreshing(false);
                dismissLoading();
                List<WdbjBean.ListBean> data = bjBean.getList();
                if(data != null && data.size() > 0){
                    // Page 1 replaces the list; later pages append and tell the adapter this
                    // load-more has finished, so it can ask for the next.
                    if(pageNum == 1){
                        mAdapter.setNewData(data);
                    }else{
                        mAdapter.addData(data);
                        mAdapter.loadMoreComplete();
                    }

                }else{
                    // With no rows, page 1 clears the list so the empty view shows, while a later
                    // page calls loadMoreEnd to stop further load-more requests.
                    if(pageNum == 1){
                        mAdapter.setNewData(null);
                    }else{
                        mAdapter.loadMoreEnd();
                    }
                }
            }
            @Override
            public void onGetBjListFail(String errMsg) {
                // A failed first page clears the list and turns load-more back on, undoing the
                // block set in onRefresh.
                if(pageNum == 1){
                    mAdapter.setNewData(null);
                    mAdapter.setEnableLoadMore(true);
                }else{
                    // The retry asks for the same page again.
                    page--;
                    mAdapter.loadMoreFail();
                }
                mRefersher.setRefreshing(false);
                dismissLoading();
                ToastUtils.showShortToast(errMsg);
            }
        }.getBj(pageNum,bjType);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
    
    /**
     * Receives every String posted on the default bus; only "changebjlx" acts, reloading page 1 on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在UI线程执行
    public void onMessageEvent(String msg) {
        if (msg.equals("changebjlx")) {
            onRefresh();
        }
    }
    
    @Override
    public void onRefresh() {
        page = 1;
        mRefersher.setRefreshing(true);
        // Load-more is off while page 1 loads, so a load-more request cannot run alongside the
        // refresh and bump page.
        mAdapter.setEnableLoadMore(false);
        getBjList(page,pageSize);
    }
    
    
}
