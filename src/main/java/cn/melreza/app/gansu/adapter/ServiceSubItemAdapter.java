/*
 * Binds one menu tile per MenuData inside a service group's grid: the item name goes into the
 * label, the icon is loaded through GlideUtil with the constructor's context, and taps on the tile
 * container go to an optional OnSubItemClickListenner, which ServiceAdapter uses to pass them
 * upward.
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

public class ServiceSubItemAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    Context context;

    OnSubItemClickListenner onSubItemClickListenner;

    public void setOnSubItemClickListenner(OnSubItemClickListenner onSubItemClickListenner) {
        this.onSubItemClickListenner = onSubItemClickListenner;
    }

    public ServiceSubItemAdapter(Context context, List<MenuData> serviceBeans) {
        super(R.layout.list_item_subservice, serviceBeans);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuData item) {
        helper.setText(R.id.tv_lable, item.getItemName());

        ImageView iv_lab = helper.getView(R.id.iv_lab);

        // The icon load also hands GlideUtil the local R.mipmap.menu_default drawable alongside
        // the item's icon.
        GlideUtil.show(context, item.getIcon(), iv_lab, R.mipmap.menu_default);

        helper.getView(R.id.rl_contain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time; with no listener set, the tap does nothing.
                if (onSubItemClickListenner != null) {
                    onSubItemClickListenner.onSubItemClicked(item);
                }
            }
        });
    }

    public interface OnSubItemClickListenner {
        void onSubItemClicked(MenuData menuData);
    }

}
