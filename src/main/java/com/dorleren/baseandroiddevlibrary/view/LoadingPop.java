/*
 * A centered XPopup dialog whose content is inflated from pop_loading; the library calls
 * getImplLayoutId to get that layout.
 */
package com.dorleren.baseandroiddevlibrary.view;

import android.content.Context;

import com.dorleren.baseandroiddevlibrary.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 加载中弹框：转圈 + “加载中...”
 */
public class LoadingPop extends CenterPopupView {

    public LoadingPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_loading;
    }
}
