/*
 * Fills list_item_bszn rows from MenuData: an icon loaded through GlideUtil, falling back to
 * menu_default, plus a name and a description. A tap on the whole row goes to one optional
 * OnBsznClickListenner together with that row's item.
 */
package cn.melreza.app.gansu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MenuData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;

import java.util.List;

// 办事指南
public class BsznAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    Context context;

    public BsznAdapter(Context context, List<MenuData> data) {
        super(R.layout.list_item_bszn, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuData item) {
            ImageView lable = helper.getView(R.id.iv_lable);
        GlideUtil.showFitCenter(context, item.getIcon(), lable,R.mipmap.menu_default);
        helper.setText(R.id.tv_name, item.getItemName());
        helper.setText(R.id.tv_desc, item.getMenuDscr());
        // A fresh listener is set on each bind, so it holds the item from the latest bind. The
        // adapter field is read at tap time, so a listener set after binding still takes effect;
        // with none set, taps do nothing.
        helper.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBsznClickListenner) {
                    onBsznClickListenner.onBsznClicked(item);
                }
            }
        });
    }

    OnBsznClickListenner onBsznClickListenner;

    public void setOnBsznClickListenner(OnBsznClickListenner onBsznClickListenner) {
        this.onBsznClickListenner = onBsznClickListenner;
    }

    public interface OnBsznClickListenner {
        void onBsznClicked(MenuData item);
    }
}
