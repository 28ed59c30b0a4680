/*
 * Lays out a mixed list of title rows (GuideTitle, type 0) and guide rows (Guide, type 1), each
 * with its own layout registered in the constructor. Tapping a title expands or collapses it in
 * place through the base adapter. Tapping a guide's content view goes out through the adapter's
 * child-click listener.
 */
package cn.melreza.app.gansu.adapter;

import android.util.Log;
import android.view.View;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.Guide;
import cn.melreza.app.gansu.model.GuideTitle;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 可展开的标题/指南列表
 */
public class GuideLineAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_GUIDE = 1;

    public GuideLineAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.list_item_title);
        addItemType(TYPE_GUIDE, R.layout.list_item_guide);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Items are cast by view type, so each item's getItemType must match its class, or the
        // cast throws ClassCastException.
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                final GuideTitle guideTitle = (GuideTitle) item;
                helper.setText(R.id.title, guideTitle.getTitle());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not bind time, because earlier expands
                        // and collapses shift the rows.
                        int pos = helper.getAdapterPosition();
                        Log.e("collsp", "Level 0 item pos: " + pos);

                        // The title's own isExpanded flag decides the action, so each tap toggles
                        // it.
                        if (guideTitle.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos);
                        }
                    }
                });

                break;
            case TYPE_GUIDE:
                final Guide guide = (Guide) item;
                helper.setText(R.id.content, guide.getContent());
                helper.addOnClickListener(R.id.content);
                break;
        }
    }

}
