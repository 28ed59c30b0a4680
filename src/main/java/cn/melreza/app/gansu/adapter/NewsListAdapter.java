/*
 * Binds news rows in list_item_news, showing each item's title and its release time passed through
 * StringUtils.transferLongToDateYM, and reports taps on a row's container to an optional
 * OnItemClickedListenner.
 */
package cn.melreza.app.gansu.adapter;

import android.view.View;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NewsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;

import java.util.List;

public class NewsListAdapter extends BaseQuickAdapter<NewsBean.ListBean, BaseViewHolder> {

    OnItemClickedListenner onItemClickedListenner;

    public OnItemClickedListenner getOnItemClickedListenner() {
        return onItemClickedListenner;
    }

    public void setOnItemClickedListenner(OnItemClickedListenner onItemClickedListenner) {
        this.onItemClickedListenner = onItemClickedListenner;
    }

    public NewsListAdapter(List<NewsBean.ListBean> data) {
        super(R.layout.list_item_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsBean.ListBean item) {
        helper.setText(R.id.tv_title, item.getTtl());
        helper.setText(R.id.subtitle, StringUtils.transferLongToDateYM(Long.valueOf(item.getRlsTime())));
        // The listener field is read at tap time, so a listener set after rows are bound still
        // receives taps; with none set, taps do nothing. Each row passes its own bound item,
        // captured when the row was bound.
        helper.setOnClickListener(R.id.container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewsListAdapter.this.onItemClickedListenner != null) {
                    NewsListAdapter.this.onItemClickedListenner.onItemClick(item);
                }
            }
        });
    }

    public interface OnItemClickedListenner {
        void onItemClick(NewsBean.ListBean item);
    }
}
