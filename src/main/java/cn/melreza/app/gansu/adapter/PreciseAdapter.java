/*
 * Binds service-menu tiles in rv_item_precise: each tile shows the item's title, loads its image
 * URL through GlideUtil with the context given to the constructor, and reports taps on its
 * container to an optional OnPreciseClickedListener.
 */
package cn.melreza.app.gansu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.PreciseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;

import java.util.ArrayList;

/**
 * 精准服务adapter
 *
 */

public class PreciseAdapter extends BaseQuickAdapter<PreciseBean, BaseViewHolder> {
    Context context;

    OnPreciseClickedListener mOnPreciseClickedListener;

    public void setOnPreciseClickedListener(OnPreciseClickedListener mOnPreciseClickedListener) {
        this.mOnPreciseClickedListener = mOnPreciseClickedListener;
    }

    /**
     * No data list is taken here, so rows appear only once data is supplied to the adapter later.
     */
    public PreciseAdapter(Context context) {
        super(R.layout.rv_item_precise);
        this.context = context;
        imgIds = new ArrayList<>();
        imgIds.add(R.mipmap.pr_type_ybyw);
        imgIds.add(R.mipmap.pr_type_rcyszysx);
        imgIds.add(R.mipmap.pr_type_jbyf);
        imgIds.add(R.mipmap.pr_type_jbzspj);
        imgIds.add(R.mipmap.pr_type_wqsd);
        imgIds.add(R.mipmap.pr_type_ybfzp);
        imgIds.add(R.mipmap.pr_type_ybfzp);
        imgIds.add(R.mipmap.pr_type_ybfzp);

    }

    private final ArrayList<Integer> imgIds;

    @Override
    protected void convert(BaseViewHolder helper, final PreciseBean item) {
        // Any exception while binding is printed and swallowed, so one bad item leaves its tile
        // partly filled instead of crashing the list; steps after the failing one are skipped.
        try {
            helper.setText(R.id.tv_menu, item.getTtl());
            ImageView menuImg = helper.getView(R.id.iv_menu);
            GlideUtil.show(context, item.getImgUrl(), menuImg);
            helper.setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after binding still works; with none
                    // set the tap is ignored.
                    if (mOnPreciseClickedListener != null) {
                        mOnPreciseClickedListener.onPreciseClicked(item);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPreciseClickedListener {
        void onPreciseClicked(PreciseBean item);
    }

}
