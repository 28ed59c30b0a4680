/*
 * Binds MenuData into list_item_jy rows with an icon (jylist_icon as fallback) and a title. A tap
 * anywhere on rl_containner goes to an optional OnSubItemClickedListenner along with that row's
 * item.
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

public class JyAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    /**
     * The context from the constructor, used only for GlideUtil icon loading.
     */
    Context context;

    public void setOnSubItemClickedListenner(OnSubItemClickedListenner onSubItemClickedListenner) {
        this.onSubItemClickedListenner = onSubItemClickedListenner;
    }

    OnSubItemClickedListenner onSubItemClickedListenner;

    public JyAdapter(Context context, List<MenuData> data) {
        super(R.layout.list_item_jy, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuData item) {
        ImageView iv_icon=helper.getView(R.id.iv_icon);
         GlideUtil.showFitCenter(context,item.getIcon(),iv_icon,R.mipmap.jylist_icon);
        helper.setText(R.id.tv_maintitle, item.getItemName());
        // The listener field is read on each tap, so it may be set or replaced after binding. When
        // it is null, the tap is ignored.
        helper.getView(R.id.rl_containner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=onSubItemClickedListenner ){
                    onSubItemClickedListenner.onItemClicked(item);
                }
            }
        });
    }

    public interface OnSubItemClickedListenner {
        void onItemClicked(MenuData item);
    }

}
