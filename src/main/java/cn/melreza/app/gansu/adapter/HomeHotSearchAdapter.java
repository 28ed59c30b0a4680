/*
 * Binds MenuData items into rv_home_hot_search_item rows: the icon is loaded with Glide into
 * iv_function and the item name is set in tv_title.
 */
package cn.melreza.app.gansu.adapter;

import android.widget.ImageView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MenuData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeHotSearchAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {

    public HomeHotSearchAdapter(List<MenuData> data) {
        super(R.layout.rv_home_hot_search_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuData item) {
        // Uses the base adapter's mContext. No placeholder or fallback image is given, unlike the
        // GlideUtil-based adapters.
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_function));
        helper.setText(R.id.tv_title, item.getItemName());
    }
}
