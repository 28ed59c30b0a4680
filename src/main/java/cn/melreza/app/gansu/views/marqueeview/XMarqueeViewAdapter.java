/*
 * Abstract adapter that feeds item views to XMarqueeView: subclasses create a view and bind a data
 * position into it, and the held list gives the count.
 */
package cn.melreza.app.gansu.views.marqueeview;

import android.view.View;

import java.util.List;

/**
 * XMarqueeView 的数据适配器：每条数据创建并绑定一个条目 View
 */
public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public int getItemCount() {
        // A null list is reported as zero items rather than throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View convertView, int position);
}
