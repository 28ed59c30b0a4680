/*
 * Keeps one inflated root view for the fragment's lifetime and turns the pager's visible-hint
 * calls into visibility callbacks without repeats. onCreateView reuses mRootView after detaching
 * it from any old parent, and onViewCreated runs the one-time setup guarded by mViewInited.
 * setUserVisibleHint, onViewCreated and onDestroyView all update mFragmentVisible through
 * changeVisible.
 */
package com.dorleren.baseandroiddevlibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

/**
 * Fragment 基类。
 * <p>根布局只创建一次：ViewPager 销毁再重建视图时复用同一个根布局，initView/initData 不会重复执行
 * （子类在 initView 中注册 EventBus，重复注册会抛异常）。
 * <p>顺序：onCreate → initOnceData()；首次创建视图 → initView(root) → initData(savedInstanceState)。
 * <p>可见性：由 ViewPager 适配器的 setUserVisibleHint 驱动，视图存在时回调 onFragmentVisibleChange。
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private boolean mViewInited;
    private boolean mFragmentVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnceData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mViewInited) {
            mViewInited = true;
            initView(mRootView);
            initData(savedInstanceState);
        }
        // Covers a page that was already current when its view was built. On a recreated view this
        // fires again, because onDestroyView reset the flag.
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还没创建时，由 onViewCreated 补发
        if (getView() != null) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next onViewCreated reports visible again instead of being dropped by
        // the equality check in changeVisible.
        mFragmentVisible = false;
    }

    private void changeVisible(boolean visible) {
        // Repeated hints with the same value are dropped; for example, true, true, false yields
        // one true callback and one false callback.
        if (mFragmentVisible != visible) {
            mFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    /**
     * 布局id
     */
    protected abstract int setLayoutResouceId();

    /**
     * 初始化控件，根布局首次创建后调用一次
     */
    protected abstract void initView(View root);

    /**
     * Fragment 创建时调用一次（视图尚未创建）
     */
    protected abstract void initOnceData();

    /**
     * 初始化数据，在 initView 之后调用一次，可以使用控件
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 对用户可见/不可见时回调（视图已存在）
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has inflated the root; an earlier call throws on the null
        // field.
        return mRootView.findViewById(id);
    }

    /**
     * 关闭宿主 Activity 的加载框
     */
    public void dismissLoading() {
        // The instanceof check is also false when the fragment is detached and getActivity returns
        // null, so nothing happens then.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }
}
