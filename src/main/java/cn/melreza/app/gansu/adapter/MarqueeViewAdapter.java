/*
 * Supplies rows of news titles to an XMarqueeView. Each row is a marqueeview_item TextView showing
 * the title at its position: the first item is bold and in the primary colour, and the rest are
 * plain. A tap on any row calls the single optional OnMarQueeClick, which receives no position or
 * item.
 */
package cn.melreza.app.gansu.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NewsBean;
import cn.melreza.app.gansu.views.marqueeview.XMarqueeView;
import cn.melreza.app.gansu.views.marqueeview.XMarqueeViewAdapter;

import java.util.List;

public class MarqueeViewAdapter extends XMarqueeViewAdapter<NewsBean.ListBean> {

    /**
     * The same list handed to the base class; onBindView reads it by position.
     */
    private List<NewsBean.ListBean> datas;
    private OnMarQueeClick click;

    public MarqueeViewAdapter(List<NewsBean.ListBean> datas) {
        super(datas);
        this.datas = datas;
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
    }

    public void setClick(OnMarQueeClick click) {
        this.click = click;
    }

    @Override
    public void onBindView(View parent, View convertView, int position) {
        TextView tv_marquee = convertView.findViewById(R.id.tv_marquee);
        // A null or empty title shows the fallback text 暂无消息 instead.
        tv_marquee.setText((!TextUtils.isEmpty(datas.get(position).getTtl())) ? datas.get(position).getTtl() : "暂无消息");
        // Only position 0 is highlighted: with three items, item 0 is bold in the primary colour
        // and items 1 and 2 use qhyb_303133 in the default face.
        tv_marquee.setTextColor(parent.getContext().getResources().getColor((position == 0) ? R.color.colorPrimary : R.color.qhyb_303133));
        tv_marquee.setTypeface((position == 0) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv_marquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != click) {
                    click.onClick();
                }
            }
        });
    }

    public interface OnMarQueeClick {
        void onClick();
    }
}
